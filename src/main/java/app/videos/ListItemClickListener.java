/*
 * Handles taps on the list view. The position is stored on the fragment; then either the video
 * opens at once or an interstitial from the network named in the first ad config is shown. If an
 * ad is shown, nothing opens here, and the fragment's ad close listeners later open the stored
 * position. A missing config, an ad that is not loaded, or the off setting all lead straight to
 * openItem.
 */
package app.videos;

import android.view.View;
import android.widget.AdapterView;

import com.startapp.sdk.adsbase.StartAppAd;

import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_Splace_Activity;

/**
 * OnItemClickListener that gates a video-item click behind the interstitial
 * of the first configured ad network (admob / fb / appnext / startapp / off).
 * Falls back to opening the item directly if no ad config is available
 * or the chosen ad isn't loaded.
 */
public class ListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment that holds the interstitials, selectedPosition and openItem; the ad listeners
     * share it too.
     */
    public final VideoFragment host;

    public ListItemClickListener(VideoFragment host) {
        this.host = host;
    }

    /**
     * Only the first entry of adConfigs picks the network.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Store the position before any ad is shown, because the close and dismiss listeners read
        // it to open the item.
        host.selectedPosition = position;
        // With no config, the item opens without any ad.
        if (XNX_Video_Player_Splace_Activity.adConfigs == null || XNX_Video_Player_Splace_Activity.adConfigs.size() <= 0) {
            host.openItem(position);
            return;
        }
        if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("admob")) {
            // The AdMob interstitial is created in initViews under the same admob setting this
            // branch checks, so both come from one config entry.
            if (host.admobInterstitial.isLoaded()) {
                host.admobInterstitial.show();
                return;
            }
            host.openItem(position);
        } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("fb")) {
            // Only the Facebook interstitial is null-checked. If it is missing or not loaded, the
            // item opens directly.
            if (host.facebookInterstitial == null || !host.facebookInterstitial.isAdLoaded()) {
                host.openItem(position);
                return;
            }
            host.facebookInterstitial.show();
        } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("appnext")) {
            if (host.appnextInterstitial.isAdLoaded()) {
                host.appnextInterstitial.showAd();
            } else {
                // selectedPosition gives the same value as position here, because it was set at
                // the top of this call.
                host.openItem(host.selectedPosition);
            }
        } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("startapp")) {
            // StartApp opens the item first and then shows its ad on top.
            host.openItem(host.selectedPosition);
            StartAppAd.showAd(host.getActivity());
        } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("off")) {
            host.openItem(host.selectedPosition);
        }
    }
}
