// Stand-in for the Audience Network SDK, which is not served: an empty view in the ad's choices
// corner.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context, NativeBannerAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
