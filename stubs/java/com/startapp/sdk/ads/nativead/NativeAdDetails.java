// Stand-in for the StartApp SDK, which is not served.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;

public interface NativeAdDetails {
    String getTitle();

    Bitmap getImageBitmap();
}
