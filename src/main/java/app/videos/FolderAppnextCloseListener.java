/*
 * Runs when the appnext interstitial closes and replays the direct-play routine for the row the
 * owner saved before showing it. The saved positions index the owner's current adapter, so they
 * must still point at that row when the ad closes.
 */
package app.videos;

import android.content.Intent;

import com.appnext.core.callbacks.OnAdClosed;

import app.player.adapter.VideoItem;
import app.player2.MediaPlayerManager;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

/**
 * When the interstitial closes, plays the child item at the owner's stored group and child
 * positions, records it in history and loads the next ad.
 */
public class FolderAppnextCloseListener implements OnAdClosed {
    public final FolderFragment owner;

    public FolderAppnextCloseListener(FolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        // The positions index the owner's current adapter, which a reload may have replaced while
        // the ad was open.
        VideoItem videoItem = (VideoItem) owner.adapter.getChild(owner.clickedGroup, owner.clickedChild);
        final String videoPath = videoItem.path.toString();
        String fileName = videoItem.title;
        // A paused manager is switched only to a different video, and VideoPlayerActivity is not
        // opened.
        if (!MediaPlayerManager.isPaused()) {
            Intent intent = new Intent(owner.activity, VideoPlayerActivity.class);
            intent.putExtra("videoPath", videoPath);
            // The saved seek applies only to the video last stored as "historyPath". Any other
            // video starts at 0 and clears "Play_back".
            if (videoPath.equals(owner.prefs.getString("historyPath", ""))) {
                intent.putExtra("historySeek", owner.prefs.getLong("historySeek", 0));
            } else {
                intent.putExtra("historySeek", 0);
                owner.prefs.edit().putBoolean("Play_back", false).commit();
            }
            intent.putExtra("fileName", fileName);
            owner.startActivity(intent);
        } else {
            if (!videoPath.equals(owner.prefs.getString("historyPath", ""))) {
                MediaPlayerManager.playVideo(videoPath, fileName);
            }
        }
        // History, the current file and the playlist are updated on both branches.
        owner.activity.saveHistory(videoPath, fileName);
        owner.activity.playFile(videoPath);


        owner.activity.updatePlaylist(owner.videos);
        // Loads another ad so one is ready for the next play.
        owner.appnextAd.loadAd();
    }
}
