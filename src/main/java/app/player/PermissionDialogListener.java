/*
 * Dialog button handler for a permission prompt. If Android reports that no rationale should be
 * shown for the permission at requestIndex, as after the user picks "don't ask again", it opens
 * the app settings screen and finishes the main activity; otherwise it requests the missing
 * permissions again with request code 1.
 */
package app.player;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;

public class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;
    public final Activity activity;
    public final String[] permissions;
    public final int requestIndex;

    public PermissionDialogListener(MainActivity mainActivity, Activity activity, String[] permissions, int requestIndex) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.permissions = permissions;
        // requestIndex must be a valid index into permissions, or onClick throws
        // ArrayIndexOutOfBoundsException.
        this.requestIndex = requestIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permissions[this.requestIndex])) {
            mainActivity.startActivity(mainActivity.createAppSettingsIntent());
            mainActivity.finish();
        } else {
            mainActivity.requestMissingPermissions(this.activity, mainActivity.permissions, 1);
        }
    }
}
