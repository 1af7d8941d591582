/*
 * Dialog button handler that finishes the main activity for any button it is attached to; the
 * which argument is ignored.
 */
package app.player;

import android.content.DialogInterface;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
