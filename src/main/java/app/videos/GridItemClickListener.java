/*
 * Handles taps on the grid view. The tapped position is stored on the fragment first; then the
 * video either opens at once or the interstitial of the network named by the first ad config is
 * shown. When an ad is shown, this method returns without opening anything, and the fragment's ad
 * close listeners later open the stored position.
 */
package app.videos;

import android.view.View;
import android.widget.AdapterView;

import com.startapp.sdk.adsbase.StartAppAd;

import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_Splace_Activity;

/**
 * Same ad gating as {@link ListItemClickListener}, always opening the
 * clicked position.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment whose ad objects, selectedPosition and openItem this listener uses; set once by
     * the constructor.
     */
    public final VideoFragment host;

    public GridItemClickListener(VideoFragment host) {
        this.host = host;
    }

    /**
     * The only difference from ListItemClickListener is the explicit return in the Appnext
     * branch. Every direct open uses the same position.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Set before any ad is shown, because the close and dismiss listeners read this value to
        // open the item.
        host.selectedPosition = position;
        // With no config, the item opens without any ad.
        if (XNX_Video_Player_Splace_Activity.adConfigs == null || XNX_Video_Player_Splace_Activity.adConfigs.size() <= 0) {
            host.openItem(position);
            return;
        }
        if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("admob")) {
            // If the AdMob ad is not ready yet, the tap falls through to opening the item with no
            // ad.
            if (host.admobInterstitial.isLoaded()) {
                host.admobInterstitial.show();
                return;
            }
            host.openItem(position);
        } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("fb")) {
            if (host.facebookInterstitial == null || !host.facebookInterstitial.isAdLoaded()) {
                host.openItem(position);
                return;
            }
            host.facebookInterstitial.show();
        } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("appnext")) {
            if (host.appnextInterstitial.isAdLoaded()) {
                host.appnextInterstitial.showAd();
                return;
            }
            host.openItem(position);
        } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("startapp")) {
            // StartApp is the one network whose ad does not hold back the item: the video opens,
            // and then the static showAd call runs with the fragment's activity.
            host.openItem(position);
            StartAppAd.showAd(host.getActivity());
        } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).videoInterCheck.equals("off")) {
            host.openItem(position);
        }
    }
}
