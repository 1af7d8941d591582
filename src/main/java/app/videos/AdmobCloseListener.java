package app.videos;

import com.google.android.gms.ads.AdListener;

/**
 * Interstitial listener that opens the selected item when the ad closes,
 * then calls reloadAfterAd.
 */
public class AdmobCloseListener extends AdListener {
    public final VideoFragment host;

    public AdmobCloseListener(VideoFragment host) {
        this.host = host;
    }

    @Override
    public void onAdLoaded() {
        // No action
    }

    /**
     * Opens the row stored in selectedPosition, which the click listener sets before showing the
     * ad.
     */
    @Override
    public void onAdClosed() {
        host.openItem(host.selectedPosition);
        host.reloadAfterAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }
}
