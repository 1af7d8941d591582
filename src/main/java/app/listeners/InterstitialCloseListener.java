/*
 * Reacts to events of a Google Mobile Ads interstitial shown from the tap-to-start activity.
 * Closing the ad opens the main screen and then calls the activity's static handleAdClosed. The
 * first impression ever recorded triggers a one-time callback on the activity.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_TapToStartActivity;

public class InterstitialCloseListener extends AdListener {
    public final XNX_Video_Player_TapToStartActivity activity;

    public InterstitialCloseListener(XNX_Video_Player_TapToStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(activity, MainActivity.class);
        // An existing main screen is brought forward and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        XNX_Video_Player_TapToStartActivity.handleAdClosed(activity);
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.context);
        // The "adImpression" flag lives in default shared preferences, so it survives restarts and
        // onFirstAdImpression runs once until the preferences are cleared; apply writes
        // asynchronously.
        if (!preferences.getBoolean("adImpression", false)) {
            activity.onFirstAdImpression();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("adImpression", true);
            editor.apply();
        }
    }
}
