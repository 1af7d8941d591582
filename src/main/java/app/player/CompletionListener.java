/*
 * When the popup service's media player reaches the end, resets the service's saved resume
 * position to zero, stops the player and removes the popup.
 */
package app.player;

import android.media.MediaPlayer;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;

public class CompletionListener implements MediaPlayer.OnCompletionListener {

    public final MediaPlayService service;

    public CompletionListener(MediaPlayService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        service.historySeekPosition = 0;
        mediaPlayer.stop();
        service.removePopup();
    }
}
