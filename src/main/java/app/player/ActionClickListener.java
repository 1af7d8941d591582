/*
 * Click handler that opens the player activity's more menu, anchored to the activity's more button
 * rather than to the clicked view.
 */
package app.player;

import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class ActionClickListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;

    public ActionClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showMoreMenu(activity.moreButton);
    }

}
