/*
 * Toggles the player's lock mode. While locked, the top-bar side buttons are hidden, the seek bar
 * is disabled and the controls hide after a short fixed delay. Unlocking shows them again and
 * restores the seek bar, the icon and the title padding. VideoPreparedListener also reads the
 * isLocked flag flipped here when a new video becomes ready.
 */
package app.player;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.player2.DisplayUtil;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class LockClickListener implements View.OnClickListener {

    public final VideoPlayerActivity activity;

    public LockClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isLocked = !activity.isLocked;
        // Drops any hide already queued, so the schedule set at the end of each branch is the only
        // one pending.
        activity.cancelHideMessages();

        // 灯锁模式下，隐藏顶栏左按钮
        activity.iconsLeft.setVisibility(activity.isLocked ? View.GONE : View.VISIBLE);
        activity.volumeButton.setVisibility(activity.isLocked ? View.GONE : View.VISIBLE);
        activity.backButton.setVisibility(activity.isLocked ? View.GONE : View.VISIBLE);
        activity.moreButton.setVisibility(activity.isLocked ? View.GONE : View.VISIBLE);
        if (activity.isLocked) {
            activity.lockButton.setImageResource(R.drawable.mediacontroller_unlock_on);
            // 修正顶栏Padding
            activity.fileNameText.setPadding((int) (DisplayUtil.getDensity(activity) * 5.0F + 0.5F), 0, 0, 0);
            activity.seekBar.setEnabled(false);
            activity.hideControls(1);
            RelativeLayout.LayoutParams barLayout = (RelativeLayout.LayoutParams) activity.videoViewBar.getLayoutParams();
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) activity.videoControlLayout.getLayoutParams();
            RelativeLayout.LayoutParams controlLayout = (RelativeLayout.LayoutParams) activity.controlImgs.getLayoutParams();
            // 横屏时右侧留出导航栏高度的边距
            if (activity.isLandscape) {
                barLayout.setMargins(0, 0, activity.navBarHeight, 0);
                layout.setMargins(0, 0, activity.navBarHeight, 0);
                controlLayout.setMargins(0, 0, activity.navBarHeight, 0);
            } else {
                barLayout.setMargins(0, 0, 0, 0);
                layout.setMargins(0, 0, 0, 0);
                controlLayout.setMargins(0, 0, 0, 0);
            }
            activity.videoViewBar.setLayoutParams(barLayout);
            activity.videoControlLayout.setLayoutParams(layout);
            // When locking, the controls hide after a fixed 1500 ms rather than through
            // delayHideControls.
            activity.scheduleHideDelayed(1500);
        } else {
            activity.showControls(1);
            activity.fileNameText.setPadding(0, 0, 0, 0);
            activity.seekBar.setEnabled(true);
            activity.lockButton.setImageResource(R.drawable.mediacontroller_unlock);
            // Unlocking goes back to the normal delayed hide instead of the 1500 ms used when
            // locking.
            activity.delayHideControls();
        }
    }
}
