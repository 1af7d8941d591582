/*
 * Click handler that toggles mute on the player's video view and keeps the activity's isMuted flag
 * and volume button icon in step.
 */
package app.player;

import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class VoiceToggleListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;

    public VoiceToggleListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isMuted) {
            activity.isMuted = true;
            activity.videoView.mute();
        } else {
            activity.isMuted = false;
            activity.videoView.unmute();
        }
        // The icon is chosen from the flag after the toggle, so it shows the new state: muted
        // shows the no-voice icon.
        activity.volumeButton.setImageResource(activity.isMuted ? R.drawable.icon_voice_no : R.drawable.icon_voice);
    }
}
