/*
 * Application class that turns on MultiDex and fetches a list of promoted apps from a remote
 * service. fetchAds posts this app's package name and clears the shared static ads list. On a
 * response whose success is 1, it adds one AdItem for each entry whose livenow is 1, then calls
 * onAdsLoaded on the callback stored by fetchAdsWithCallback. HTTP failures, retries, other
 * success values and JSON errors call onAdsFailed when a callback is set. Because ads and liveNow
 * are static, every reader sees whatever the latest fetch left.
 */
package fenrinex.saxvideo.hdvideoplayer.localad;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XNX_Video_Player_MyApplication extends Application {
    /**
     * One client is kept for the life of the application, and every fetch goes through it.
     */
    public AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Scratch fields that hold the last live entry's values while the loop copies them into each
     * AdItem, so after a fetch they describe the final live entry.
     */
    public String appName, packageName, appIcon, privacyPolicy, moreApps;
    /**
     * Static and emptied at the start of every fetchAds call, so a reader can find it empty while
     * a request is still in flight.
     */
    public static ArrayList<AdItem> ads = new ArrayList<>();
    public int success;
    /**
     * Holds the livenow value of the last entry read, whether or not that entry was kept.
     */
    public static int liveNow;
    /**
     * Stays set after fetchAdsWithCallback returns, so later plain fetchAds calls report to the
     * same callback.
     */
    public AdsCallback callback;

    public XNX_Video_Player_MyApplication() {
    }

    public interface AdsCallback {
        void onAdsLoaded();

        void onAdsFailed();
    }

    public static class AdItem {
        /**
         * privacyPolicy and moreApps start as null while the other fields start empty; fetchAds
         * fills all five from the response.
         */
        public String appName = "", packageName = "", appIcon = "", privacyPolicy, moreApps;

        public String getAppIcon() {
            return appIcon;
        }
    }

    public void fetchAdsWithCallback(AdsCallback callback) {
        this.callback = callback;
        fetchAds();
    }

    public void fetchAds() {
        String url = "https://ads.example/localadservice/get6ads.php";
        // Clearing before the request means a failed fetch leaves the list empty rather than
        // holding the previous result.
        ads.clear();
        RequestParams params = new RequestParams();
        params.put("packagename", getApplicationContext().getPackageName());


        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if (callback != null) {
                    callback.onAdsFailed();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                super.onRetry(retryNo);
                // Each retry also reports failure, so one fetch can deliver onAdsFailed first and
                // onAdsLoaded later.
                if (callback != null) {
                    callback.onAdsFailed();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                response.toString();
                try {
                    // The response is rebuilt from its string form, and the keys below are read
                    // from that copy.
                    JSONObject obj = new JSONObject(String.valueOf(response));
                    success = obj.getInt("success");
                    // A success other than 1 reports onAdsFailed.
                    if (success == 1) {

                        // getJSONArray, getInt and getString throw JSONException when a key is
                        // missing or has the wrong type; the catch below then reports failure,
                        // while items added before the bad entry stay in ads.
                        JSONArray jsonArray = obj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject myJson = jsonArray.getJSONObject(i);
                            // For example, data of
                            // [{livenow:1,...},{livenow:0,...},{livenow:1,...}] yields two
                            // AdItems, and liveNow ends as 1.
                            liveNow = (myJson.getInt("livenow"));
                            // Entries whose livenow is not 1 are skipped.
                            if (liveNow == 1) {
                                appName = (myJson.getString("app_name"));
                                packageName = (myJson.getString("package_name"));
                                appIcon = (myJson.getString("app_icon"));
                                privacyPolicy = (myJson.getString("privacypolicy"));
                                moreApps = (myJson.getString("moreapps"));
                            } else {
                                continue;
                            }
                            AdItem adItem = new AdItem();
                            adItem.appName = appName;
                            adItem.packageName = packageName;
                            adItem.appIcon = appIcon;
                            adItem.privacyPolicy = privacyPolicy;
                            adItem.moreApps = moreApps;
                            ads.add(adItem);
                        }
                        // With no callback the filled list is simply left for readers of ads.
                        if (callback == null) {
                            return;
                        }
                        // Also called when no entry was live, so a listener can get onAdsLoaded
                        // with an empty list.
                        callback.onAdsLoaded();
                    } else if (callback != null) {
                        callback.onAdsFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onAdsFailed();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (callback != null) {
                    callback.onAdsFailed();
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files right after the base context is attached, before the rest
        // of the application starts.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
