/*
 * Toggles play and pause on the popup service's video view, deciding from isPlaying at the time of
 * the tap, and swaps the play image to match.
 */
package app.player;

import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;
import fenrinex.saxvideo.hdvideoplayer.R;

public class ServicePlayClickListener implements View.OnClickListener {

    public final MediaPlayService service;

    public ServicePlayClickListener(MediaPlayService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (!service.videoView.isPlaying()) {
            service.videoView.start();
            service.playImage.setImageResource(R.drawable.screen_play);
        } else {
            service.videoView.pause();
            service.playImage.setImageResource(R.drawable.screen_stop);
        }
    }
}
