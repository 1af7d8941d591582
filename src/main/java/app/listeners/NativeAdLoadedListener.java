package app.listeners;

import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;

import d.d.b.c.a.z.l;

import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_TapToStartActivity;

public class NativeAdLoadedListener implements l.a {
    public final XNX_Video_Player_TapToStartActivity activity;

    public NativeAdLoadedListener(XNX_Video_Player_TapToStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(l nativeAd) {
        // The template is made visible only once a native ad has loaded, and is then given that
        // ad.
        TemplateView template = (TemplateView) activity.findViewById(R.id.admobsmallnative);
        template.setVisibility(View.VISIBLE);
        template.setNativeAd(nativeAd);
    }
}
