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
        if (!activity.dirtyFlag) {
            activity.dirtyFlag = true;
            activity.videoView.mute();
        } else {
            activity.dirtyFlag = false;
            activity.videoView.unmute();
        }
        activity.volumeButton.setImageResource(activity.dirtyFlag ? R.drawable.icon_voice_no : R.drawable.icon_voice);
    }
}
