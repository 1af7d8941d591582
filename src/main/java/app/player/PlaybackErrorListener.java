/*
 * MediaPlayer error handler for the player activity. It stops the video view and shows a dialog
 * that cannot be cancelled, whose only button stops playback again and closes the activity.
 */
package app.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;

import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoPlayerActivity activity;

    public PlaybackErrorListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        activity.videoView.stopPlayback();
        String errortitle = activity.getResources().getString(R.string.errortitle);
        String errorcontext = activity.getResources().getString(R.string.errorcontext);
        // With setCancelable(false), back presses and outside taps do not close the dialog, so OK
        // is the only way out.
        new AlertDialog.Builder(activity).setTitle(errortitle).setMessage(errorcontext)
                .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.videoView.stopPlayback();
                        activity.finish();
                    }
                }).setCancelable(false).show();
        // Returning false reports the error as unhandled, so MediaPlayer also calls the completion
        // listener after this.
        return false;
    }

}
