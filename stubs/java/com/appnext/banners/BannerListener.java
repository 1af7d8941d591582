// Stand-in for the Appnext SDK, which is not served: the banner calls back these methods, which
// do nothing until the app overrides them.
package com.appnext.banners;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerListener {

    public void onAdLoaded(String bannerId, AppnextAdCreativeType type) {
    }

    public void onError(AppnextError error) {
    }
}
