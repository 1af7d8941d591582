/*
 * Toggles play and pause on the full-screen player using the static wasPaused flag rather than
 * asking the video view, and swaps the button icon to match.
 */
package app.player;

import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class PlayPauseClickListener implements View.OnClickListener {

    public final VideoPlayerActivity activity;

    public PlayPauseClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.cancelHideMessages();
        if (VideoPlayerActivity.wasPaused) {
            this.activity.videoView.start();
            activity.playPauseButton.setImageResource(R.drawable.mediacontroller_pause);
            // Only resuming reschedules the auto-hide; pausing leaves the controls on screen.
            this.activity.delayHideControls();
        } else {
            this.activity.videoView.pause();
            activity.playPauseButton.setImageResource(R.drawable.mediacontroller_play);
        }
        // The flag is flipped after the branch, so it records the state just set.
        VideoPlayerActivity.wasPaused = !VideoPlayerActivity.wasPaused;
    }
}
