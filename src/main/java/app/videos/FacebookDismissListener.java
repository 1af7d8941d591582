package app.videos;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook Audience Network interstitial listener — opens the item on dismiss
 * and reloads the next ad.
 */
public class FacebookDismissListener implements InterstitialAdListener {
    public final VideoFragment host;

    public FacebookDismissListener(VideoFragment host) {
        this.host = host;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // No action
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // No action
    }

    /**
     * selectedPosition was set by the click listener before the ad was shown. Loading the next ad
     * right away means a later click can find one ready.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        host.openItem(host.selectedPosition);
        host.facebookInterstitial.loadAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // No action
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // No action
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // No action
    }
}
