/*
 * Once the popup service's media player is ready, starts it and seeks the service's video view to
 * the saved history position, narrowed to an int of milliseconds.
 */
package app.player;

import android.media.MediaPlayer;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaPlayService service;

    public PreparedListener(MediaPlayService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        this.service.videoView.seekTo((int)service.historySeekPosition);
    }
}
