/*
 * Reloads the current video in the full-screen player by setting the view's own URI again, then
 * seeks back to the position read just before.
 */
package app.player;

import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class ReloadClickListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;

    public ReloadClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.cancelHideMessages();
        VideoPlayerActivity.firstOpen = !VideoPlayerActivity.firstOpen;
        this.activity.updateControlsState();
        if (this.activity.scaleMode == 1) {
            this.activity.scaleMode = 0;
        }
        // The position must be read before setVideoURI, since setting a URI starts the view over
        // from the beginning.
        int currentPosition = this.activity.videoView.getCurrentPosition();
        this.activity.videoView.setVideoURI(this.activity.videoView.getVideoURI());
        this.activity.videoView.seekTo(currentPosition);
        this.activity.delayHideControls();
    }
}
