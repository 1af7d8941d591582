// Stand-in for Google's native ad templates, which are not served: the view shows the native
// ad's headline.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        removeAllViews();
        TextView headline = new TextView(getContext());
        // Only the headline shows; Google's template also fills icon, body, call to action.
        headline.setText(nativeAd.getHeadline());
        addView(headline);
    }
}
