/*
 * Runs a single Robolectric test from a plain main method: JUnitCore runs Start under
 * RobolectricTestRunner, which sets up the Android environment, and run builds the Host, routes ad
 * config and launches the app.
 */
package host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import stubs.adserver.AdConfigServer;

/**
 * The start command (README): runs the app under Robolectric on the folder of videos named by the
 * "videos" system property and prints each screen it reaches. The app's ad-config requests go to
 * the stand-in server over the folder named by "ads" (by default an empty one, so the fetch fails
 * as it does offline).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 means the run passed; otherwise each failure's trace goes to stderr and
        // the status is 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        File folder = new File(System.getProperty("videos", "videos")).getAbsoluteFile();
        String ads = System.getProperty("ads", "");
        File adFolder = ads.isEmpty() ? Files.createTempDirectory("ads").toFile() : new File(ads);
        System.out.println("videos: " + folder);
        AdConfigServer server = new AdConfigServer(adFolder).start(0);
        try {
            Host host = new Host(folder);
            host.serveAds(server);
            host.launch();
        } finally {
            server.stop();
        }
    }
}
