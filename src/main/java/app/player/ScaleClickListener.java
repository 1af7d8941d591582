/*
 * Advances the player's scale mode one step per tap, from 0 to 1 to 2 to 3 and back to 0, and
 * shows a toast naming the new mode. Only one toast is kept in activity.toast, so the previous one
 * is cancelled before the next is shown.
 */
package app.player;

import android.view.View;
import android.widget.Toast;

import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class ScaleClickListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;
    public ScaleClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Cancelling first keeps rapid taps from queueing one toast per tap.
        if (this.activity.toast != null) {
            this.activity.toast.cancel();
            this.activity.toast = null;
        }
        // Cycles through the four scale modes
        switch (activity.scaleMode) {
            case 0:
                activity.setScaleMode(1);
                this.activity.toast = Toast.makeText(this.activity, this.activity.getString(R.string.stretch_to_screen), Toast.LENGTH_SHORT);
                this.activity.toast.show();
                break;
            case 1:
                activity.setScaleMode(2);
                this.activity.toast = Toast.makeText(this.activity, this.activity.getString(R.string.original_screen), Toast.LENGTH_SHORT);
                this.activity.toast.show();
                break;
            case 2:
                activity.setScaleMode(3);
                this.activity.toast = Toast.makeText(this.activity, this.activity.getString(R.string.crop_screen), Toast.LENGTH_SHORT);
                this.activity.toast.show();
                break;
            case 3:
                // Mode 3 wraps back to 0, shown with the fit-to-screen string.
                activity.setScaleMode(0);
                this.activity.toast = Toast.makeText(this.activity, this.activity.getString(R.string.fit_to_screen), Toast.LENGTH_SHORT);
                this.activity.toast.show();
                break;
        }
        // A scaleMode outside 0 to 3 matches no case, so nothing changes and no toast appears, but
        // the hide timer is still reset.
        this.activity.cancelHideMessages();
        this.activity.delayHideControls();
    }
}
