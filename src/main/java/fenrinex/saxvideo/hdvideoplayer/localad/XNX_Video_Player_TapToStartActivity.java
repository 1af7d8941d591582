/*
 * Shows the local ad apps as a list whose icons are fetched over HTTP, and puts an interstitial in
 * front of MainActivity. onCreate binds the list straight to the static appList. Then, if the
 * splash has loaded at least one ad config, it creates only the interstitial that the config's
 * tapInterCheck names, and also a native ad when nativeCheck asks for one. The start button shows
 * whichever interstitial has finished loading, or else opens MainActivity. The static helpers take
 * the activity as an argument and work on its fields.
 */
package fenrinex.saxvideo.hdvideoplayer.localad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.listeners.AppViewHolder;
import app.listeners.InterstitialCloseListener;
import app.listeners.ItemClickHandler;
import app.listeners.ItemClickSupport;
import app.listeners.NativeAdLoadedListener;
import app.listeners.TapToStartAdListener;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;

/**
 * Lists the local ad apps (XNX_Video_Player_StartActivity.appList). Its tap to start button shows
 * the interstitial that the first config's tapInterCheck names, or opens MainActivity when none is
 * loaded.
 */
public class XNX_Video_Player_TapToStartActivity extends Activity {

    /**
     * Set to this activity in onCreate. The adapter and the ad constructors use it.
     */
    public Context context;
    /**
     * One client serves both the icon downloads and the impression post.
     */
    public AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Stays null unless tapInterCheck is "admob"; the button's null check relies on this.
     */
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Stays null unless tapInterCheck is "fb".
     */
    public InterstitialAd fbInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_start);
        context = XNX_Video_Player_TapToStartActivity.this;

        RecyclerView recyclerView = findViewById(R.id.rv_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<AppViewHolder>() {
            @Override
            public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(final AppViewHolder holder, int position) {
                // The static list is read on every bind, so a row shows appList as it is when that
                // row is drawn, indexed the same way getItemCount counts it.
                holder.name.setText(XNX_Video_Player_StartActivity.appList.get(position).appName);
                // The icon is downloaded again each time a row is bound and is set when the
                // response arrives. A failed download leaves the icon unchanged.
                client.get(XNX_Video_Player_StartActivity.appList.get(position).getAppIcon(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            }

            @Override
            public int getItemCount() {
                return XNX_Video_Player_StartActivity.appList.size();
            }
        });
        ItemClickSupport.get(recyclerView).setOnItemClickListener(new ItemClickHandler(this));

        // Guards get(0). With no configs, no interstitial or native ad is created and the button
        // always opens MainActivity.
        if (XNX_Video_Player_Splace_Activity.adConfigs.size() > 0) {
            // This is an exact, case-sensitive match; any other value creates no interstitial.
            if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).tapInterCheck.equals("admob")) {
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                admobInterstitial.setAdUnitId(XNX_Video_Player_Splace_Activity.adConfigs.get(0).admobInterId);
                admobInterstitial.setAdListener(new InterstitialCloseListener(this));
                admobInterstitial.loadAd(new AdRequest.Builder().build());
            } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).tapInterCheck.equals("fb")) {
                fbInterstitialAd = new InterstitialAd(context, XNX_Video_Player_Splace_Activity.adConfigs.get(0).fbInter3);
                fbInterstitialAd.setAdListener(new TapToStartAdListener(this));
                fbInterstitialAd.loadAd();
            }
            // Checked separately from tapInterCheck, so the native ad can load alongside either
            // interstitial.
            if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).nativeCheck.equals("admob")) {
                new AdLoader.Builder(context, XNX_Video_Player_Splace_Activity.adConfigs.get(0).admobNativeAd).forUnifiedNativeAd(new NativeAdLoadedListener(this)).build().loadAd(new AdRequest.Builder().build());
            }
        }

        findViewById(R.id.btn_tap_to_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the interstitial that tapInterCheck named was created.
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                } else {
                    // Reached when neither interstitial exists or neither has finished loading, so
                    // an ad that is still loading never holds up entry.
                    startActivity(new Intent(context, MainActivity.class));
                }
            }
        });
    }

    // loads the next AdMob interstitial once the shown one is closed
    public static void handleAdClosed(XNX_Video_Player_TapToStartActivity activity) {
        // admobInterstitial is used without a null check, so this expects the AdMob branch of
        // onCreate to have run; the new request readies an ad for the next tap.
        activity.admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Posts the impression to the same path as the splash's sendImpression; the result is not
     * kept.
     */
    public void onFirstAdImpression() {
        // Sends only this app's package name, as the form field packagename.
        RequestParams params = new RequestParams();
        params.put("packagename", context.getPackageName());
        client.post("https://ads.example/localadservice/updateimpression.php", params, new JsonHttpResponseHandler());
    }

    /**
     * Opens the app's store page, with the same fallback as MainActivity's rate item.
     */
    public static void openStorePage(XNX_Video_Player_TapToStartActivity activity, String packageName, String appName) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a new task each time.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Retries with a plain VIEW intent that carries none of the flags above.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
