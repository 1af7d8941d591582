/*
 * Seek bar handler for the full-screen player that seeks only when the user lets go of the thumb.
 * It uses progress directly as milliseconds, since VideoPreparedListener sets the bar's max to the
 * video duration.
 */
package app.player;

import android.widget.SeekBar;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoPlayerActivity activity;

    public SeekBarListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Message 1 on uiHandler is removed while dragging and sent again 3000 ms after release.
        this.activity.uiHandler.removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.uiHandler.sendEmptyMessageDelayed(1, 3000);
        this.activity.videoView.seekTo(seekBar.getProgress());
    }
}
