/*
 * When a native ad finishes loading, shows it in the small native template view of the
 * tap-to-start activity, making the template visible before handing it the ad.
 */
package app.listeners;

import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_TapToStartActivity;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final XNX_Video_Player_TapToStartActivity activity;

    public NativeAdLoadedListener(XNX_Video_Player_TapToStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Requires the activity's current layout to contain admobsmallnative; otherwise the lookup
        // yields null and setVisibility throws.
        TemplateView template = (TemplateView) activity.findViewById(R.id.admobsmallnative);
        template.setVisibility(View.VISIBLE);
        template.setNativeAd(nativeAd);
    }
}
