// Stand-in for the ad-config server, which is not served: a local HTTP server on 127.0.0.1 that
// answers the app's requests from files in one folder (by default stubs/adserver, or the
// "adserver.dir" property). A request for .../name.php answers name.json (application/json), so
// adservice/get_M2_machat.php, localadservice/get6ads.php and localadservice/updateimpression.php
// answer get_M2_machat.json, get6ads.json and updateimpression.json; .../name.png answers the
// folder's name.png or else a small plain PNG (the app icons). Anything missing answers 404.
// Requests are counted per path, and the last body per path is kept.
package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AdConfigServer {

    private final File folder;
    private final Map<String, String> responses = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, String> bodies = new HashMap<>();
    private HttpServer server;

    /** Serves the folder named by the "adserver.dir" property, or stubs/adserver. */
    public AdConfigServer() {
        this(new File(System.getProperty("adserver.dir", "stubs/adserver")));
    }

    public AdConfigServer(File folder) {
        this.folder = folder;
    }

    /** Starts on 127.0.0.1 at this port (0 picks a free one); returns this server. */
    public AdConfigServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", what LocalAdClient puts in place of https://ads.example. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Answers this path (e.g. "/localadservice/get6ads.php") with this JSON instead of its file; null undoes it. */
    public synchronized void setResponse(String path, String json) {
        if (json == null) {
            responses.remove(normal(path));
        } else {
            responses.put(normal(path), json);
        }
    }

    /** How many requests reached this path, e.g. "/localadservice/updateimpression.php". */
    public synchronized int getCount(String path) {
        Integer count = counts.get(normal(path));
        return count == null ? 0 : count;
    }

    /** The body of the last request to this path (the form parameters of a POST), or null. */
    public synchronized String getLastBody(String path) {
        return bodies.get(normal(path));
    }

    public synchronized void resetCounts() {
        counts.clear();
        bodies.clear();
    }

    private static String normal(String path) {
        return path.startsWith("/") ? path : "/" + path;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String override;
        synchronized (this) {
            Integer count = counts.get(path);
            counts.put(path, count == null ? 1 : count + 1);
            bodies.put(path, body);
            override = responses.get(path);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] reply = null;
        String type = "application/json";
        if (override != null) {
            reply = override.getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".php")) {
            File file = new File(folder, name.substring(0, name.length() - 4) + ".json");
            if (file.isFile()) {
                reply = Files.readAllBytes(file.toPath());
            }
        } else if (name.endsWith(".png")) {
            type = "image/png";
            File file = new File(folder, name);
            reply = file.isFile() ? Files.readAllBytes(file.toPath()) : plainPng(name.hashCode());
        }
        int status = 200;
        if (reply == null) {
            status = 404;
            reply = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** A 48x48 PNG of one colour. */
    static byte[] plainPng(int rgb) throws IOException {
        int side = 48;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < side; y++) {
                z.write(0);
                for (int x = 0; x < side; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(side);
        h.writeInt(side);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** Runs alone: [port [folder]]; port 0 or none picks a free one. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AdConfigServer server = args.length > 1 ? new AdConfigServer(new File(args[1])) : new AdConfigServer();
        server.start(port);
        System.out.println("ad-config server at " + server.getBaseUrl() + " serving " + server.folder.getAbsolutePath());
    }
}
