/*
 * Handles an Audience Network interstitial on the tap-to-start screen. On dismissal it opens the
 * main screen, clearing activities above an existing instance, and loads the activity's
 * interstitial again so a fresh ad is ready for the next display. Clicks, impressions, loads and
 * errors are ignored.
 */
package app.listeners;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_TapToStartActivity;

public class TapToStartAdListener implements InterstitialAdListener {
    public final XNX_Video_Player_TapToStartActivity activity;

    public TapToStartAdListener(XNX_Video_Player_TapToStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        this.activity.fbInterstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }
}
