// Stand-in plumbing for the ad-config server (see AdConfigServer): a loopj client that sends the
// requests the app addresses to https://ads.example to a local server instead. Every get and post
// overload of AsyncHttpClient ends in sendRequest, so the address is swapped there.
package stubs.adserver;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.net.URI;

public class LocalAdClient extends AsyncHttpClient {

    public static final String APP_BASE = "https://ads.example";

    private final String baseUrl;

    /** baseUrl: e.g. "http://127.0.0.1:8080" (AdConfigServer.getBaseUrl()). */
    public LocalAdClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public LocalAdClient(AdConfigServer server) {
        this(server.getBaseUrl());
    }

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                        String contentType, ResponseHandlerInterface responseHandler, Context context) {
        String url = uriRequest.getURI().toString();
        if (url.startsWith(APP_BASE) && uriRequest instanceof HttpRequestBase) {
            ((HttpRequestBase) uriRequest).setURI(URI.create(baseUrl + url.substring(APP_BASE.length())));
        }
        return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }
}
