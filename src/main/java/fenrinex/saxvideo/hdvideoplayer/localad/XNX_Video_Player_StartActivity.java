/*
 * Start screen that asks the application to fetch the local ad list and offers a button to the tap
 * to start screen. Only a successful fetch replaces appList. The button does not wait for the
 * fetch, so the next screen reads appList as it is at that moment, which may still be empty.
 */
package fenrinex.saxvideo.hdvideoplayer.localad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import fenrinex.saxvideo.hdvideoplayer.R;

/**
 * Start screen opened by the splash. It loads the local ad list for the tap to start screen, which
 * its start button opens.
 */
public class XNX_Video_Player_StartActivity extends Activity {

    /**
     * Points at the application's static ad list once it has loaded; it stays empty when the fetch
     * fails.
     */
    public static ArrayList<XNX_Video_Player_MyApplication.AdItem> appList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ((XNX_Video_Player_MyApplication) getApplication()).fetchAdsWithCallback(new XNX_Video_Player_MyApplication.AdsCallback() {
            @Override
            public void onAdsLoaded() {
                // This assigns the reference, not a copy, so from here on appList and the
                // application's ads are one and the same list.
                appList = XNX_Video_Player_MyApplication.ads;
            }

            @Override
            public void onAdsFailed() {
            }
        });

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XNX_Video_Player_StartActivity.this, XNX_Video_Player_TapToStartActivity.class));
            }
        });
    }
}
