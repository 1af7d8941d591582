// Stand-in for the StartApp SDK, which is not served: a load makes the number of ads asked for,
// titled "Ad 1", "Ad 2", ..., each with a small solid image when bitmaps are asked for, and
// reports them received (posted to the main looper).
package com.startapp.sdk.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {

    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public boolean loadAd(final NativeAdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeAds.clear();
                for (int i = 1; i <= preferences.adsNumber; i++) {
                    Bitmap image = null;
                    if (preferences.autoBitmapDownload) {
                        // The image is always a 16x16 grey bitmap here, whatever primaryImageSize
                        // asks, while StartApp downloads each ad's own image.
                        image = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                        image.eraseColor(Color.GRAY);
                    }
                    nativeAds.add(new Details("Ad " + i, image));
                }
                if (listener != null) {
                    listener.onReceiveAd(StartAppNativeAd.this);
                }
            }
        });
        return true;
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }

    private static class Details implements NativeAdDetails {
        private final String title;
        private final Bitmap image;

        Details(String title, Bitmap image) {
            this.title = title;
            this.image = image;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public Bitmap getImageBitmap() {
            return image;
        }
    }
}
