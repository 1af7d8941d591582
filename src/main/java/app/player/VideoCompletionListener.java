/*
 * Completion handler that advances the player activity's playlist when a video ends and records
 * history in the activity's shared preferences. With a playlist it loads the next entry, or at the
 * end saves the last entry as history with seek 0. Without a playlist it stores the current
 * position. It reads and writes public activity fields such as playIndex, editor, skipSaveSeek and
 * scaleMode, and the static first-run flag on MainActivity. Any exception along the way is caught
 * and ends the handler with no further steps.
 */
package app.player;

import android.media.MediaPlayer;
import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoPlayerActivity activity;

    public VideoCompletionListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            // The sound effect panel and its popup are closed so they are not left open when
            // playback ends or moves on.
            if (activity.soundEffectLayout.getVisibility() == View.VISIBLE) {
                activity.soundEffectLayout.setVisibility(View.GONE);
                if (activity.soundEffectPopup != null && activity.soundEffectPopup.isShowing()) {
                    activity.soundEffectPopup.dismiss();
                }
            }
            // While the first-run flag is set, a completion only clears the flag, so that call
            // neither steps the playlist nor writes history.
            if (MainActivity.isFirstRun) {
                MainActivity.isFirstRun = false;
            } else if (activity.playList != null) {
                activity.playIndex++;
                // Past the last entry, for example with 3 items playIndex goes from 2 to 3.
                // History is then saved for item 2, and playIndex is set back to 2 so it stays a
                // valid index.
                if (activity.playIndex >= activity.playList.size()) {
                    activity.editor = activity.prefs.edit();
                    activity.editor.putString("historyPath", activity.playList.get(activity.playIndex - 1).path);
                    activity.editor.putString("fileName", activity.playList.get(activity.playIndex - 1).title);
                    activity.editor.putLong("historySeek", 0);
                    activity.editor.commit();
                    activity.skipSaveSeek = true;
                    activity.playIndex = activity.playList.size() - 1;
                } else {
                    VideoPlayerActivity.firstOpen = true;
                    activity.videoView.setVideoPath(activity.playList.get(activity.playIndex).path);
                    activity.editor = activity.prefs.edit();
                    activity.editor.putString("historyPath", activity.playList.get(activity.playIndex).path);
                    activity.fileNameText.setText(activity.playList.get(activity.playIndex).title);
                    // Scale mode 1 is reset to 0 for the next video, and every other mode carries
                    // over.
                    if (activity.scaleMode == 1)
                        activity.scaleMode = 0;
                    if (activity.soundEffectLayout.getVisibility() == View.VISIBLE) {
                        activity.soundEffectLayout.setVisibility(View.GONE);
                        if (activity.soundEffectPopup != null && activity.soundEffectPopup.isShowing())
                            activity.soundEffectPopup.dismiss();
                    }
                }
            } else {
                // With no playlist, only the position where playback ended is stored, under
                // historySeek.
                activity.editor = activity.prefs.edit();
                activity.editor.putLong("historySeek", activity.videoView.getCurrentPosition());
                activity.editor.commit();
            }
        } catch (Exception e) {

        }
    }

}
