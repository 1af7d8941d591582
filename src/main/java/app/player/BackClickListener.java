/*
 * Click handler that runs the player activity's back-press handling, so a tapped view acts like
 * the system back key.
 */
package app.player;

import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class BackClickListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;

    public BackClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
