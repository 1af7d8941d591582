// Stand-in for the AdMob SDK, which is not served: the ads call back these methods, which do
// nothing until the app overrides them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
