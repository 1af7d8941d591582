/*
 * Stops playback in the popup service's video view and then removes the popup window.
 */
package app.player;

import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;

public class StopClickListener implements View.OnClickListener {

    public final MediaPlayService service;

    public StopClickListener(MediaPlayService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.videoView.stopPlayback();
        service.removePopup();
    }
}
