/*
 * When a video is ready in the full-screen player, sets the seek bar range to its duration, shows
 * the duration as text and starts playback. It also clears wasPaused so the flag agrees with the
 * pause icon shown. It then schedules the control hide and sends message 0 to uiHandler.
 */
package app.player;

import android.media.MediaPlayer;
import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoPlayerActivity activity;

    public VideoPreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.activity.skipSaveSeek) {
            this.activity.cancelHideMessages();
            if (this.activity.isLocked && this.activity.lockButton.getVisibility() == View.VISIBLE) {
                this.activity.hideControls(3);
            }
        }
        int duration = this.activity.videoView.getDuration();
        this.activity.seekBar.setMax(duration);
        // Example: 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as 01:02:05;
        // under an hour only mm:ss is shown.
        int totalSeconds = duration / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 3600 % 60;
        if (hours > 0) {
            this.activity.durationText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            this.activity.durationText.setText(String.format("%02d:%02d", minutes, seconds));
        }
        this.activity.videoView.start();
        VideoPlayerActivity.wasPaused = false;
        this.activity.playPauseButton.setImageResource(R.drawable.mediacontroller_pause);
        this.activity.delayHideControls();
        this.activity.uiHandler.sendEmptyMessage(0);
    }
}
