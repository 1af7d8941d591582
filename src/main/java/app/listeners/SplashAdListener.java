/*
 * Drives the splash screen through an Audience Network interstitial. Once the ad loads, the
 * activity's ad container is shown for two seconds, then hidden as the interstitial is shown.
 * Dismissing the ad and any error both lead to the same exit: start the start activity without a
 * transition animation and finish the splash, so pressing back does not return to it.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_Splace_Activity;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_StartActivity;

public class SplashAdListener implements InterstitialAdListener  {
    public final XNX_Video_Player_Splace_Activity activity;

    public SplashAdListener(XNX_Video_Player_Splace_Activity activity) {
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
        Intent intent = new Intent(activity, XNX_Video_Player_StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.adContainer.setVisibility(View.VISIBLE);
        // The 2000 ms delay keeps the container on screen before the interstitial covers it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                activity.adContainer.setVisibility(View.GONE);
                activity.fbInterstitial.show();
            }
        }, 2000);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Intent intent = new Intent(activity, XNX_Video_Player_StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }
}
