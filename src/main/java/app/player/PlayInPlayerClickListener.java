/*
 * Moves playback from the floating popup into the full-screen player. It removes the popup, then
 * starts VideoPlayerActivity with the video path, the file name and the service's saved seek
 * position as extras.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class PlayInPlayerClickListener implements View.OnClickListener {

    public final MediaPlayService service;

    public final String videoPath;

    public final String fileName;

    public PlayInPlayerClickListener(MediaPlayService service, String videoPath, String fileName) {
        this.service = service;
        this.videoPath = videoPath;
        this.fileName = fileName;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        service.removePopup();
        Intent intent = new Intent(service, VideoPlayerActivity.class);
        intent.putExtra("videoPath", this.videoPath);
        intent.putExtra("historySeek", service.historySeekPosition);
        intent.putExtra("fileName", this.fileName);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
        // rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
