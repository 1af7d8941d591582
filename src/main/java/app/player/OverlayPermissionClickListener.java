/*
 * Click handler that starts popup playback. When drawing over other apps is not yet allowed, it
 * first sends the user to the system overlay-permission screen for this package.
 */
package app.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class OverlayPermissionClickListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;

    public OverlayPermissionClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Before Android M, overlay access is granted at install, so the check is skipped and the
        // popup starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                // Request code 1 comes back to the activity's result callback, and the return
                // below means popup playback does not start on this click.
                activity.startActivityForResult(intent, 1);
                return;
            }
        }
        activity.playInPopup();
    }
}
