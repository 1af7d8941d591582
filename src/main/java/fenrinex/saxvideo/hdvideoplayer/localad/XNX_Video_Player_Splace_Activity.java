/*
 * Splash screen that chooses which interstitial ad network to show before the start screen. Once
 * either storage permission is granted, fetchAdConfig posts the package name and parses every
 * returned entry into the static adConfigs list, while startTimer sets a 4 second deadline that
 * opens XNX_Video_Player_StartActivity by itself. If the config arrives in time, the timer is
 * cancelled and the first entry's splashInterCheck picks AdMob, Facebook or Appnext. A loaded ad
 * is shown 2 seconds after adContainer becomes visible, and closing or failing moves on to the
 * start screen. The volatile timerExpired flag, written by the timer thread, makes late responses
 * return without navigating again.
 */
package fenrinex.saxvideo.hdvideoplayer.localad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.listeners.AdConfig;
import app.listeners.SplashAdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;

public class XNX_Video_Player_Splace_Activity extends Activity  {

    public int success;
    public AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Static and never cleared here, so a second fetch in the same process appends to the entries
     * already present, and every get(0) below still reads the first entry.
     */
    public static ArrayList<AdConfig> adConfigs = new ArrayList<>();
    public Context context;
    public Activity activity;


    /**
     * Holds the success value from the last impression report; nothing in this class reads it
     * back.
     */
    public int impressionSuccess;
    public AsyncHttpClient impressionClient = new AsyncHttpClient();

    public LinearLayout adContainer;
    /**
     * Volatile because the Timer thread writes it while the HTTP callbacks read it.
     */
    public volatile boolean timerExpired;
    /**
     * Null until startTimer runs; the response handlers check for null before cancelling.
     */
    public Timer timer;

    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public InterstitialAd fbInterstitial;
    public Interstitial appnextInterstitial;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splace__screen);
        // adContainer is the view shown for the 2 seconds between an ad loading and the ad
        // appearing.
        adContainer = findViewById(R.id.showingAd);

        context = XNX_Video_Player_Splace_Activity.this;
        activity = XNX_Video_Player_Splace_Activity.this;
        timerExpired = false;
        // Any exception during the permission check is swallowed. Below API 21 neither the fetch
        // nor the timer starts.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int permissionCheck_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionCheck_READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

                // Either permission is enough: if read is granted and write is denied, loading
                // still starts at once without a prompt.
                if (permissionCheck_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED || permissionCheck_READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {
                    fetchAdConfig();
                    startTimer();
                } else {
                    // Request code 1 is the code onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Either result granted is enough, as in onCreate. A cancel or two denials finish the
            // splash without opening another screen.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    //granted
                    fetchAdConfig();
                    // The timer starts after the request has been sent, so the 4 second deadline
                    // runs alongside the network call.
                    startTimer();
                } else {
                    //not granted
                    finish();
                }
            }
        }
    }


    /**
     * Uses the AdMob app id and splash unit id from the first config entry. An empty list makes
     * get(0) throw, and the catch below swallows it, so only the timer can move the screen on.
     */
    public final void loadAdMob() {

        try {
            String AppId = adConfigs.get(0).admobAppId;
            MobileAds.initialize(this, AppId);
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId(adConfigs.get(0).admobSplashInterId);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load results arrive through the listener below, which sends both closing and load
            // failure to the start screen and then finishes the splash.
            adMobInterstitial.loadAd(adRequest);
            adMobInterstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    Intent intent = new Intent(XNX_Video_Player_Splace_Activity.this, XNX_Video_Player_StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    XNX_Video_Player_Splace_Activity.this.startActivity(intent);
                    finish();
                }

                public void onAdFailedToLoad(int errorCode) {
                    Intent intent = new Intent(XNX_Video_Player_Splace_Activity.this, XNX_Video_Player_StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    XNX_Video_Player_Splace_Activity.this.startActivity(intent);
                    finish();
                }

                // Reports an impression to the server only once per installation. The first
                // impression finds "adImpression" false, calls sendImpression and stores true;
                // every later impression sees true and sends nothing.
                public void onAdImpression() {
                    super.onAdImpression();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(XNX_Video_Player_Splace_Activity.this);
                    boolean isUpdated = prefs.getBoolean("adImpression", false);
                    if (!isUpdated) {
                        sendImpression();

                        //finally change the value in sharedPreference to true for future check;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("adImpression", true);
                        // apply writes the flag in the background, so the value is visible to the
                        // next read without waiting for disk.
                        editor.apply();
                    }
                }

                public void onAdLeftApplication() {
                }

                public void onAdOpened() {
                }

                // The container stays visible for 2000 ms; the delayed task then hides it and
                // shows the interstitial.
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adContainer.setVisibility(View.GONE);
                            adMobInterstitial.show();
                        }
                    }, 2000);
                }
            });
        } catch (Exception ignored) {

        }
    }

    public void loadAppnextInterstitial() {
        // Built outside the try, so a failure in the constructor is not caught here; an empty
        // adConfigs list throws at get(0).
        appnextInterstitial = new Interstitial(this, adConfigs.get(0).appnextSplashInterId);
        try {
            appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {
                }
            });

            // When the ad get's closed this is called
            appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    // Closing the ad opens the start screen and finishes the splash, in the same
                    // way as AdMob.
                    Intent intent = new Intent(XNX_Video_Player_Splace_Activity.this, XNX_Video_Player_StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    XNX_Video_Player_Splace_Activity.this.startActivity(intent);
                    finish();
                }
            });

            // When the ad fails this is called
            appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String error) {
                    String adError = "adError: " + error;
                    // An Appnext error also opens the start screen, so a failed ad does not leave
                    // the user on the splash.
                    Intent intent = new Intent(XNX_Video_Player_Splace_Activity.this, XNX_Video_Player_StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    XNX_Video_Player_Splace_Activity.this.startActivity(intent);
                    finish();
                }
            });

            // When an ad is loaded this is called
            appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String bannerId, AppnextAdCreativeType type) {
                    // Same 2 second pattern as AdMob: show adContainer, then hide it and call
                    // showAd.
                    adContainer.setVisibility(View.VISIBLE);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adContainer.setVisibility(View.GONE);
                            appnextInterstitial.showAd();
                        }
                    }, 2000);
                }
            });
            // All callbacks are registered before loading starts, so the loaded and error events
            // reach them.
            appnextInterstitial.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts this app's package name and turns the response into AdConfig entries. A network
     * failure opens MainActivity, but an empty config list opens XNX_Video_Player_StartActivity.
     * Each branch cancels the timer first and gives up if the timer has already fired.
     */
    public final void fetchAdConfig() {
        String url = "https://ads.example/adservice/get_M2_machat.php";
        RequestParams params = new RequestParams();
        params.put("packagename", getApplicationContext().getPackageName());

        client.post(url, params, new JsonHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // Cancelling stops a timer that has not fired yet. If it has fired, timerExpired
                // is true and the start screen is already open, so the handler stops here.
                if (timer != null)
                    timer.cancel();
                if (timerExpired)
                    return;
                // A failed request goes to MainActivity, not the start screen that the timer and
                // the ad paths open.
                Intent intent = new Intent(XNX_Video_Player_Splace_Activity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                XNX_Video_Player_Splace_Activity.this.startActivity(intent);
                finish();
            }

            // loopj hands a failure with no body (no connection) or a JSON body here, not to the one above
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                response.toString();
                try {
                    JSONObject obj = new JSONObject(String.valueOf(response));
                    // A success other than 1 does nothing here, so the timer still fires at 4
                    // seconds and opens the start screen.
                    success = obj.getInt("success");

                    if (success == 1) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject myJson = jsonArray.getJSONObject(i);

                            // check_native is read as a boolean and every other field as a string.
                            // A missing key throws JSONException, which the catch at the end only
                            // prints, so the timer does the navigating; entries added before the
                            // bad one stay in the list.
                            boolean checkHomeNative = (myJson.getBoolean("check_native"));
                            String packageName = (myJson.getString("packagename"));
                            String homeNativeImg = (myJson.getString("native_url"));
                            String splashInterCheck = (myJson.getString("check_ad_splesh_inter"));
                            String startInterCheck = (myJson.getString("check_ad_start_inter"));
                            String tapInterCheck = (myJson.getString("check_ad_tap_to_start_inter"));
                            String FolderInterCheck = (myJson.getString("check_ad_Folders_Fragment_inter"));
                            String videoInterCheck = (myJson.getString("check_ad_Video_Fragment_inter"));
                            String bannerCheck = (myJson.getString("check_ad_banner"));
                            String nativeCheck = (myJson.getString("check_ad_native"));
                            String appnextSplashInterId = (myJson.getString("appnext_splash_inter_id"));
                            String appnextInterId = (myJson.getString("appnext_inter_id"));
                            String appnextBannerId = (myJson.getString("appnext_banner_id"));
                            String appnextNativeAd = (myJson.getString("appnext_native_id"));
                            String startAppId = (myJson.getString("startappid"));
                            String admobAppId = (myJson.getString("admob_appid"));
                            String admobSplashInterId = (myJson.getString("admob_splash_interid"));
                            String admobinterId = (myJson.getString("admob_interid"));
                            String admobBannerId = (myJson.getString("admob_bannerid"));
                            String admobNativeAd = (myJson.getString("admob_nativead"));
                            String fbInter1 = (myJson.getString("fbinter1"));
                            String fbInter2 = (myJson.getString("fbinter2"));
                            String fbInter3 = (myJson.getString("fbinter3"));
                            String fbInter4 = (myJson.getString("fbinter4"));
                            String fbInter5 = (myJson.getString("fbinter5"));
                            String fbNative1 = (myJson.getString("fbnative_banner1"));
                            String fbNative2 = (myJson.getString("fbnative_banner2"));
                            String fbNative3 = (myJson.getString("fbnative_banner3"));
                            String gamezopBtnCheck = (myJson.getString("check_gamezop_btn"));
                            String gamezopBtnUrl = (myJson.getString("gamezop_url"));

                            // Not every parsed value is copied: appnextNativeAd is read but not
                            // stored, so the entry is built only from the fields assigned below.
                            AdConfig adConfig = new AdConfig();
                            adConfig.checkNative = checkHomeNative;
                            adConfig.packageName = packageName;
                            adConfig.nativeUrl = homeNativeImg;
                            adConfig.splashInterCheck = splashInterCheck;
                            adConfig.startInterCheck = startInterCheck;
                            adConfig.tapInterCheck = tapInterCheck;
                            adConfig.FolderInterCheck = FolderInterCheck;
                            adConfig.videoInterCheck = videoInterCheck;
                            adConfig.nativeCheck = nativeCheck;
                            adConfig.bannerCheck = bannerCheck;
                            adConfig.admobAppId = admobAppId;
                            adConfig.admobSplashInterId = admobSplashInterId;
                            adConfig.admobInterId = admobinterId;
                            adConfig.admobBannerId = admobBannerId;
                            adConfig.admobNativeAd = admobNativeAd;
                            adConfig.startAppId = startAppId;
                            adConfig.appnextSplashInterId = appnextSplashInterId;
                            adConfig.appnextInterId = appnextInterId;
                            adConfig.appnextBannerId = appnextBannerId;
                            adConfig.fbInter1 = fbInter1;
                            adConfig.fbInter2 = fbInter2;
                            adConfig.fbInter3 = fbInter3;
                            adConfig.fbInter4 = fbInter4;
                            adConfig.fbInter5 = fbInter5;
                            adConfig.fbNativeBanner1 = fbNative1;
                            adConfig.fbNativeBanner2 = fbNative2;
                            adConfig.fbNativeBanner3 = fbNative3;
                            adConfig.checkGamezopBtn = gamezopBtnCheck;
                            adConfig.urlGamezopBtn = gamezopBtnUrl;
                            adConfigs.add(adConfig);
                        }
                        // The size check sends an empty result straight to the start screen,
                        // unless the timer has opened it already.
                        // Because the list is static, entries from an earlier fetch also count.
                        if (adConfigs != null && adConfigs.size() > 0) {
                            // A splashInterCheck other than "admob", "fb" or "appnext" cancels
                            // nothing, so the timer opens the start screen at the 4 second mark.
                            if (adConfigs.get(0).splashInterCheck.equals("admob")) {
                                // cancel stops a pending run and purge drops the cancelled task
                                // from the queue. The flag check after it handles a task that had
                                // already run before the cancel.
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                                if (timerExpired)
                                    return;
                                loadAdMob();
                            } else if (adConfigs.get(0).splashInterCheck.equals("fb")) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                                if (timerExpired)
                                    return;

                                // The Facebook interstitial uses fbInter1, and SplashAdListener
                                // receives its results; any exception while setting the listener
                                // or loading is swallowed.
                                fbInterstitial = new InterstitialAd(getApplicationContext(), adConfigs.get(0).fbInter1);
                                try {
                                    fbInterstitial.setAdListener(new SplashAdListener(XNX_Video_Player_Splace_Activity.this));
                                    fbInterstitial.loadAd();
                                } catch (Exception ignored) {

                                }
                            } else if (adConfigs.get(0).splashInterCheck.equals("appnext")) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                                if (timerExpired)
                                    return;
                                loadAppnextInterstitial();
                            }
                        } else {
                            // With no config entries, the start screen opens right away instead of
                            // waiting for the timer, unless the timer got there first.
                            if (timer != null)
                                timer.cancel();
                            if (timerExpired)
                                return;
                            Intent intent = new Intent(XNX_Video_Player_Splace_Activity.this, XNX_Video_Player_StartActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            XNX_Video_Player_Splace_Activity.this.startActivity(intent);
                            finish();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });

    }



    // moves on to the start screen if no ad has taken over within 4 seconds
    public void startTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The flag is set before navigating so that any response arriving afterwards
                // returns early instead of opening a second screen.
                timerExpired = true;
                Intent intent = new Intent(XNX_Video_Player_Splace_Activity.this, XNX_Video_Player_StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                XNX_Video_Player_Splace_Activity.this.startActivity(intent);
                finish();
            }
        };
        // Each call makes a new Timer with its own background thread, and the task runs on that
        // thread rather than the main thread.
        timer = new Timer();
        // A delay of 4000 ms is how long the server response and ad choice have before the splash
        // gives up.
        timer.schedule(task, 4000);
    }

    /**
     * Posts the package name through the separate impressionClient. Only the success value from
     * the reply is kept, in impressionSuccess; a failure is ignored and nothing is retried.
     */
    public void sendImpression() {
        String url = "https://ads.example/localadservice/updateimpression.php";
        RequestParams params = new RequestParams();
        // Uses the context field set in onCreate, which this method needs before it can run.
        params.put("packagename", context.getPackageName());

        impressionClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                response.toString();
                try {
                    JSONObject obj = new JSONObject(String.valueOf(response));
                    // A reply without a success key throws here and is only printed.
                    impressionSuccess = obj.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, including the first one after onCreate, so a response arriving
        // after the user returns to this screen can navigate again even if the timer fired
        // earlier.
        timerExpired = false;
    }

}
