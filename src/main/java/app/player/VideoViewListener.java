/*
 * Size-change listener for the project's VideoView that keeps a reference to the player activity.
 */
package app.player;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;
import fenrinex.saxvideo.hdvideoplayer.views.VideoView;

public class VideoViewListener implements VideoView.SizeChangeListener {
    public final VideoPlayerActivity activity;

    public VideoViewListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }
}
