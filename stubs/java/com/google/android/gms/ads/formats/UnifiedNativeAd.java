// Stand-in for the AdMob SDK, which is not served: a native ad whose headline is its ad unit id.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    private final String headline;

    public UnifiedNativeAd(String adUnitId) {
        this.headline = adUnitId;
    }

    public String getHeadline() {
        return headline;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
