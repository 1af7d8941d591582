// Stand-in for the Audience Network SDK, which is not served: a load reports loaded (posted to
// the main looper); the ad's advertiser name is its placement id, it has no call to action, and
// it fills the icon view with a solid colour.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {

    private final String placementId;
    private NativeAdListener adListener;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(NativeBannerAd.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return placementId;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return "Ad";
    }

    /**
     * Here only the icon is coloured; view and clickableViews get no click handling, unlike
     * Audience Network, which registers them for clicks.
     */
    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
        adIconView.setBackgroundColor(Color.GRAY);
    }

    public void unregisterView() {
    }
}
