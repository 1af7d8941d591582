// Stand-in for the StartApp SDK, which is not served: the stand-in native ad reads the number of
// ads and whether their images are made.
package com.startapp.sdk.ads.nativead;

public class NativeAdPreferences {

    int adsNumber = 1;
    boolean autoBitmapDownload;
    int primaryImageSize;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        this.autoBitmapDownload = autoBitmapDownload;
        return this;
    }

    /**
     * Stored only here; StartApp uses it to pick image size.
     */
    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        this.primaryImageSize = primaryImageSize;
        return this;
    }
}
