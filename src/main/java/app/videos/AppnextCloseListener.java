package app.videos;

import com.appnext.core.callbacks.OnAdClosed;

/**
 * Appnext interstitial listener — opens the item and reloads the next ad
 * when the ad closes.
 */
public class AppnextCloseListener implements OnAdClosed {
    public final VideoFragment host;

    public AppnextCloseListener(VideoFragment host) {
        this.host = host;
    }

    /**
     * Opens the row saved before the ad was shown, then starts loading the next ad for a later
     * click.
     */
    @Override
    public void onAdClosed() {
        host.openItem(host.selectedPosition);
        host.appnextInterstitial.loadAd();
    }
}
