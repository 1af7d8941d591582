// Stand-in for the StartApp SDK, which is not served: its interstitial takes no listener, so
// showing one has nothing to report.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    /**
     * Shows nothing; StartApp displays an interstitial.
     */
    public static void showAd(Context context) {
    }
}
