/*
 * Steps the player back to the previous entry of its play list, wrapping from the first entry to
 * the last. It also stores the new path as historyPath and shows the new title; with no play list
 * it only shows a toast.
 */
package app.player;

import android.view.View;
import android.widget.Toast;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class PreviousClickListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;

    public PreviousClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.cancelHideMessages();
        if (this.activity.playList != null) {
            this.activity.playIndex--;
            if (this.activity.playIndex < 0) {
                // Wraparound example: with 4 entries and playIndex 0, the decrement gives -1,
                // which becomes 4 - 1 = 3.
                this.activity.playIndex = this.activity.playList.size() - 1;
            }
            VideoPlayerActivity.firstOpen = true;
            this.activity.videoView.setVideoPath(this.activity.playList.get(this.activity.playIndex).path);
            this.activity.editor = this.activity.prefs.edit();
            this.activity.editor.putString("historyPath", this.activity.playList.get(this.activity.playIndex).path);
            this.activity.fileNameText.setText(this.activity.playList.get(this.activity.playIndex).title);
            if (this.activity.scaleMode == 1) {
                this.activity.scaleMode = 0;
            }
        } else {
            Toast.makeText(this.activity, "No pre video to play", Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches, so the controls hide again after the usual delay.
        this.activity.delayHideControls();
    }
}
