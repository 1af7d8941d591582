/*
 * Replays FolderFragment's direct-play routine for the row saved in clickedGroup and clickedChild
 * once the admob interstitial closes, then asks the fragment for a new ad. It keeps no state of
 * its own; the fragment's adapter, prefs, activity and videos are read at close time.
 */
package app.videos;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import app.player.adapter.VideoItem;
import app.player2.MediaPlayerManager;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

/**
 * Close listener for the "admob" interstitial. After the ad closes, it plays the row saved in
 * clickedGroup and clickedChild, using the same routine as a direct click.
 */
public class FolderAdmobCloseListener extends AdListener {

    public final FolderFragment fragment;

    public FolderAdmobCloseListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClosed() {
        // The positions are read when the ad closes, not when the row was tapped.
        VideoItem videoItem = (VideoItem) fragment.adapter.getChild(fragment.clickedGroup, fragment.clickedChild);
        final String videoPath = videoItem.path.toString();
        final String name = videoItem.title;
        // When the manager is not paused, a player activity opens, with the saved seek only if the
        // path equals historyPath. When it is paused, the manager switches only to a different
        // video.
        if(!MediaPlayerManager.isPaused()) {
            Intent intent = new Intent(fragment.activity, VideoPlayerActivity.class);
            intent.putExtra("videoPath", videoPath);
            String history = fragment.prefs.getString("historyPath", "");
            if (videoPath.equals(history)) {
                long pos = fragment.prefs.getLong("historySeek", 0);
                intent.putExtra("historySeek", pos);
            } else {
                intent.putExtra("historySeek", 0);
                fragment.prefs.edit().putBoolean("Play_back", false).commit();
            }
            intent.putExtra("fileName", name);
            fragment.startActivity(intent);
        } else {
            String history = fragment.prefs.getString("historyPath", "");
            if (!videoPath.equals(history)) {
                MediaPlayerManager.playVideo(videoPath, name);
            }
        }
        // These activity updates run on both branches, after playback is started or switched.
        fragment.activity.saveHistory(videoPath,name);
        fragment.activity.playFile(videoPath);
        fragment.activity.updatePlaylist(fragment.videos);
        // A new ad is requested after each close, so the ready check in the click handler can pass
        // again.
        fragment.requestAd();
    }

    @Override
    public void onAdFailedToLoad(int error) {
        // A failed load only reaches the base class and nothing retries it, so clicks play
        // directly while no ad is loaded.
        super.onAdFailedToLoad(error);
    }

    /**
     * Nothing to do here, because the click handler checks isLoaded itself.
     */
    @Override
    public void onAdLoaded() {
    }
}
