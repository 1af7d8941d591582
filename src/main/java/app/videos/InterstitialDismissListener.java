/*
 * Starts playback of the video the fragment last recorded as clicked, once the interstitial ad is
 * closed. It reads the fragment's adapter, click indices, shared preferences and owning activity,
 * so clickedGroup and clickedChild must be set before the ad is shown. The other ad callbacks do
 * nothing.
 */
package app.videos;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import app.player2.MediaPlayerManager;
import app.player.adapter.VideoItem;

import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class InterstitialDismissListener implements InterstitialAdListener {
    public final FolderFragment fragment;

    public InterstitialDismissListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The cast assumes the child at these indices is a VideoItem; any other type throws
        // ClassCastException.
        VideoItem videoItem = (VideoItem) fragment.adapter.getChild(fragment.clickedGroup, fragment.clickedChild);
        final String videoPath = videoItem.path.toString();
        final String name = videoItem.title;
        if(!MediaPlayerManager.isPaused()) {
            Intent intent = new Intent(fragment.activity, VideoPlayerActivity.class);
            intent.putExtra("videoPath", videoPath);
            String history = fragment.prefs.getString("historyPath", "");
            // Resumes from the saved position only when this path matches the stored history path;
            // a different video starts at zero and clears Play_back.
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
            // While the player is paused, no activity is launched; a different video goes to
            // MediaPlayerManager and a matching one is left as is.
            String history = fragment.prefs.getString("historyPath", "");
            if (!videoPath.equals(history)) {
                MediaPlayerManager.playVideo(videoPath, name);
            }
        }
        fragment.activity.saveHistory(videoPath,name);
        fragment.activity.playFile(videoPath);
        fragment.activity.updatePlaylist(fragment.videos);
        // Requests a new interstitial after this one has been shown and dismissed.
        fragment.facebookAd.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
