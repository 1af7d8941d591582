// Stand-in for the Audience Network SDK, which is not served: loads report loaded, show() reports
// shown then dismissed. Every report is posted to the main looper and goes to the listener set at
// that time.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /** A shown ad is used up: isAdLoaded() answers false until the next load. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                    adListener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
