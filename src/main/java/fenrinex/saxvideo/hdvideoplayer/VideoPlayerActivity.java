/*
 * Runs full-screen video playback: it wires a VideoView to on-screen controls, touch gestures and
 * a bound media play service that supplies the play list and the current index. One Handler drives
 * two timed jobs: message 0 refreshes the seek bar and elapsed time every 100 ms, and message 1
 * hides the controls, with cancelHideMessages and delayHideControls restarting that hide timer.
 * Vertical drags on the right or left half change volume or window brightness, and horizontal
 * drags seek. The lifecycle methods save and restore the playback position in the "video_player"
 * preferences under "historySeek". Lock state, orientation and the chosen scale mode decide which
 * controls show and how the video surface is sized.
 */
package fenrinex.saxvideo.hdvideoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import java.util.List;

import app.player.ActionClickListener;
import app.player.BackClickListener;
import app.player.LockClickListener;
import app.player.NextClickListener;
import app.player.OverlayPermissionClickListener;
import app.player.PlaybackErrorListener;
import app.player.PlayPauseClickListener;
import app.player.PreviousClickListener;
import app.player.ReloadClickListener;
import app.player.ScaleClickListener;
import app.player.SeekBarListener;
import app.player.VideoCompletionListener;
import app.player.VideoPreparedListener;
import app.player.VideoViewListener;
import app.player.VoiceToggleListener;
import app.player.adapter.EqualizerDbHelper;
import app.player.adapter.VideoItem;
import app.player2.DisplayUtil;
import app.player2.MediaPlayerManager;
import core.stats.PageTracker;

import fenrinex.saxvideo.hdvideoplayer.views.VideoView;

/**
 * Acts as its own ServiceConnection, so onServiceConnected can copy the service's play list and
 * index into this activity; each click and media listener is constructed with this activity as its
 * argument.
 */
@SuppressLint("WrongConstant")
public class VideoPlayerActivity extends Activity implements ServiceConnection {
    /**
     * Right margin given to the control bars in unlocked landscape; onCreate sets it to twice the
     * status bar height when the device reports a navigation bar, otherwise to the height
     * DisplayUtil returns.
     */
    public int navBarHeight;
    /**
     * Read from the framework dimension by reflection in onCreate, and falls back to 50 pixels
     * when that read fails or gives a value of zero or less; it also sets the height of
     * statusBarLayout.
     */
    public int statusBarHeight;
    public LinearLayout contentLayout;
    public LinearLayout videoControlLayout;
    public ImageView windowButton;
    /**
     * True when the intent carried a "videoPath" extra, which makes onCreate skip the
     * "videoWebPath" fallback.
     */
    public boolean startedWithPath = false;
    public View backButton;
    public ImageView lockButton;
    public ImageView volumeButton;
    public ImageView moreButton;
    public TextView fileNameText;
    /**
     * The intent's data URI; when present it is set on the VideoView after any "videoPath" source,
     * so it becomes the source that is played.
     */
    public Uri videoUri;
    public ImageView screenModeButton;
    public ImageView playPauseButton;
    public ImageView nextButton;
    public ImageView prevButton;
    public ImageView rotateButton;
    public RelativeLayout controlImgs;
    public LinearLayout videoViewBar;
    public View operationVolumeBrightness;
    public ImageView backgroundImageView;
    public ImageView operationPercentView;
    public TextView addTimeText;
    public View seekTimeLayout;
    public TextView seekTimeText;
    public TextView durationText;
    public TextView playedTimeText;
    public SeekBar seekBar;
    public LinearLayout iconsLeft;
    public LinearLayout statusBarLayout;
    /**
     * Every path that closes the sound effect panel hides soundEffectLayout, dismisses this popup
     * if it is showing, and clears soundEffectPending, in that order.
     */
    public PopupWindow soundEffectPopup;
    public LinearLayout soundEffectLayout;
    public View popupAnchor;

    public AudioManager audioManager;
    /**
     * Maximum of the music stream, read once in onCreate; adjustVolume scales the drag rate by it
     * and clamps the result to 0..maxVolume.
     */
    public int maxVolume;
    /**
     * -1 until a drag has moved far enough to be classified; then 0 means volume, 1 brightness and
     * 2 seek. onTouchEvent sets it back to -1 on ACTION_UP.
     */
    public int gestureMode = -1;
    /**
     * Refreshed by updateScreenSize in onCreate and on every configuration change; stretch mode in
     * setScaleMode sizes the video from these two fields.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Last mode passed to setScaleMode, reapplied after a configuration change: 0 fits the whole
     * video inside the screen, 1 fills the screen, 2 uses the video's own pixel size, and 3 fills
     * the screen while keeping the aspect ratio, spilling over one side.
     */
    public int scaleMode;
    /**
     * Set by showControls and cleared by hideControls in their default and mode 1 paths; modes 2
     * and 3 leave it unchanged, and the single tap handler decides between showing and hiding from
     * it.
     */
    public boolean controlsVisible;
    public boolean soundEffectPending;

    /**
     * Static, so it is shared by every instance; onPause sets it, and while it is set a tap that
     * shows the controls does not schedule them to hide.
     */
    public static boolean wasPaused;

    /**
     * While true, drags are ignored, back and other key releases are consumed, and taps only
     * toggle the lock overlay shown by showControls(3).
     */
    public boolean isLocked;

    /**
     * Updated on configuration changes and taken from the service's isFullScreen on connect; it
     * picks whether control bars get a navigation bar margin and whether setScaleMode adds the
     * navigation bar to the width or the height.
     */
    public boolean isLandscape;

    public boolean hasNavBar;
    /**
     * Null until onCreate assigns it, near the end of that method; onPause, onResume and
     * onBackPressed read and write the saved position through it.
     */
    public SharedPreferences prefs = null;
    public VideoView videoView;
    public PopupMenu popupMenu;

    /**
     * -1 means no brightness drag is under way; the first adjustBrightness call of a drag stores
     * the window brightness here as the base, and ACTION_UP resets it.
     */
    public float brightnessLevel = -1.0f;
    /**
     * -1 means no volume drag is under way; the first adjustVolume call of a drag stores the
     * stream volume here as the base, and ACTION_UP resets it.
     */
    public int startVolume = -1;
    /**
     * Playback position captured when a drag is classified as a seek; every later offset in the
     * same drag is added to this value, so repeated onScroll calls do not add up.
     */
    public int seekStartPos;
    public MediaPlayService service;
    /**
     * Copied from the service in onServiceConnected; until the service connects, playList is null.
     */
    public int playIndex;
    public List<VideoItem> playList;

    public static boolean isBackground;

    public GestureDetector gestureDetector;
    public Toast toast;

    public static boolean firstOpen = true;
    /**
     * Static, so one binding handle is shared by all instances: bindPlayService binds only while
     * it is null, and unbindPlayService releases it and sets it back to null.
     */
    public static MediaPlayerManager.BindingHandle boundConnection = null;

    public SharedPreferences.Editor editor;

    public boolean isMuted = false;
    /**
     * When true, onPause does not write the current position to "historySeek".
     */
    public boolean skipSaveSeek = false;
    /**
     * Set by onPause so the next onResume reads the position from preferences rather than from the
     * intent extra; onResume clears it at its end.
     */
    public boolean resumeFromService = false;
    /**
     * True when a seek drag itself made the bottom control layout visible; on ACTION_UP that
     * layout is hidden at once instead of waiting for the hide timer.
     */
    public boolean seekPanelShown = false;
    /**
     * Set when a seek drag paused playback, so ACTION_UP knows to restart it.
     */
    public boolean resumeAfterSeek = false;

    /**
     * A Handler built with no Looper binds to the creating thread's looper; the activity's fields
     * are initialized on the main thread, so both messages run there and may touch views.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int currentPosition = videoView.getCurrentPosition();
                    // The seek bar progress is the position in milliseconds, and the secondary
                    // progress is cleared on each tick.
                    seekBar.setProgress(currentPosition);
                    seekBar.setSecondaryProgress(0);
                    // Example: 3,725,000 ms gives 3725 s, 62 min and 1 h, then secs 5 and mins 2,
                    // shown as "01:02:05"; positions under an hour show as "mm:ss".
                    int secs = currentPosition / 1000;
                    int mins = secs / 60;
                    int hrs = mins / 60;
                    secs %= 60;
                    mins %= 60;
                    if (hrs > 0) {
                        playedTimeText.setText(String.format("%02d:%02d:%02d", hrs, mins, secs));
                    } else {
                        playedTimeText.setText(String.format("%02d:%02d", mins, secs));
                    }
                    // The tick posts itself again, so the refresh keeps running until onDestroy
                    // removes message 0.
                    sendEmptyMessageDelayed(0, 100);
                    break;
                case 1:
                    hideControls(0);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * In onScroll, e1 is the down event that started the drag, so the offsets below are measured
     * from the drag's start and not from the previous scroll step.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isLocked) {
                float startX = e1.getX();
                float startY = e1.getY();
                int currentX = (int) e2.getX();
                int currentY = (int) e2.getY();
                Display display = getWindowManager().getDefaultDisplay();
                int displayWidth = display.getWidth();
                display.getHeight();
                // Example on a 1080-pixel-wide display: a drag that starts at x=700 and moves more
                // than 80 px vertically while staying within 40 px horizontally becomes volume;
                // the same drag starting at x=300 becomes brightness; more than 80 px horizontally
                // within 40 px vertically becomes a seek. Until one of these matches, the mode
                // stays -1 and nothing changes.
                if (gestureMode == -1) {
                    if (startX > displayWidth / 2 && Math.abs(startY - currentY) > 80.0f && Math.abs(startX - currentX) < 40.0f) {
                        gestureMode = 0;
                    } else if (startX < displayWidth / 2 && Math.abs(startY - currentY) > 80.0f && Math.abs(startX - currentX) < 40.0f) {
                        gestureMode = 1;
                    } else if (Math.abs(startX - currentX) > 80.0f && Math.abs(startY - currentY) < 40.0f) {
                        gestureMode = 2;
                        seekStartPos = videoView.getCurrentPosition();
                    }
                } else if (gestureMode == 0) {
                    // The rate is twice the upward travel over the display height, so a drag up
                    // half the screen gives 1.0; y shrinks upward, which makes upward drags
                    // positive.
                    adjustVolume((2.0f * (startY - currentY)) / display.getHeight());
                    gestureMode = 0;
                } else if (gestureMode == 1) {
                    adjustBrightness((2.0f * (startY - currentY)) / display.getHeight());
                } else if (gestureMode == 2) {
                    // Playback is paused while seeking, and resumeAfterSeek lets the ACTION_UP
                    // handling start it again.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        resumeAfterSeek = true;
                    }
                    // The rate is horizontal travel over display width; a 540-pixel drag to the
                    // right on a 1080-pixel display gives 0.5.
                    seekByGesture((currentX - startX) / displayWidth);
                }
            }
            // SimpleOnGestureListener's onScroll returns false, so the scroll is reported as
            // unhandled and onTouchEvent goes on to its own checks.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Runs only once the detector has ruled out a double tap; it returns true, so the tap is
         * always consumed.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // An open sound effect panel takes the tap, which only closes it.
            if (soundEffectLayout.getVisibility() == View.VISIBLE) {
                soundEffectLayout.setVisibility(View.GONE);
                if (!(soundEffectPopup == null || !soundEffectPopup.isShowing())) {
                    soundEffectPopup.dismiss();
                }
                soundEffectPending = false;
            } else if (!controlsVisible) {
                cancelHideMessages();
                if (isLocked) {
                    if (lockButton.getVisibility() == View.VISIBLE) {
                        hideControls(3);
                    } else {
                        showControls(3);
                        delayHideControls();
                    }
                } else {
                    showControls(0);
                    if (!wasPaused) {
                        delayHideControls();
                    }
                }
            } else {
                cancelHideMessages();
                hideControls(0);
            }

            return true;
        }
    }

    public void updateControlsState() {
    }

    /**
     * True hides the status bar placeholder and the system bars; false shows the placeholder and
     * makes both system bars translucent.
     */
    public void setFullScreen(boolean desired) {
        int flags;
        statusBarLayout.setVisibility(desired ? View.GONE : View.VISIBLE);
        if (desired || isLocked) {
            // HIDE_NAVIGATION and FULLSCREEN are added to the layout flags, so the bars stay
            // hidden while locked even when controls are shown.
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            // Both branches keep the LAYOUT_STABLE and LAYOUT_* flags, so content stays laid out
            // behind the bars and the video does not resize when the bars toggle.
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // IMMERSIVE_STICKY makes an edge swipe only reveal the bars briefly.
        getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The mode picks what appears: 3 is the lock overlay (lock button, the volume button only when
     * unlocked, and the bottom bar without the content layout), 2 changes nothing, and 1 and
     * default show both bars; default also shows the lock, volume and left icons. In unlocked
     * landscape each bar gets a right margin of navBarHeight.
     */
    public void showControls(int mode) {
        RelativeLayout.LayoutParams controlsParams = (RelativeLayout.LayoutParams) controlImgs.getLayoutParams();
        RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) videoViewBar.getLayoutParams();
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) videoControlLayout.getLayoutParams();
        switch (mode) {
            case 1:
                int margin1 = 0;
                int margin2 = 0;
                int margin3 = 0;
                // With margin1 as left, margin3 as top and bottom and margin2 as right, this gives
                // the same margins as the default path: 0 on three sides and navBarHeight on the
                // right.
                if (!isLocked && isLandscape) {
                    margin1 = 0;
                    margin2 = navBarHeight;
                    margin3 = 0;
                    barParams.setMargins(margin1, margin3, margin2, margin3);
                    bottomParams.setMargins(margin1, margin3, margin2, margin3);
                    controlsParams.setMargins(margin1, margin3, margin2, margin3);
                } else {
                    barParams.setMargins(0, 0, 0, 0);
                    bottomParams.setMargins(0, 0, 0, 0);
                    controlsParams.setMargins(0, 0, 0, 0);
                }
                videoViewBar.setLayoutParams(barParams);
                videoControlLayout.setLayoutParams(bottomParams);
                videoViewBar.setVisibility(View.VISIBLE);
                setFullScreen(false);
                videoControlLayout.setVisibility(View.VISIBLE);
                updateControlsState();
                contentLayout.setVisibility(View.VISIBLE);
                controlsVisible = true;
                break;
            case 2:
                return;
            // Mode 3 leaves controlsVisible untouched, which lets the single tap and back key
            // handlers toggle the lock overlay while locked.
            case 3:
                if (!isLocked && isLandscape) {
                    barParams.setMargins(0, 0, navBarHeight, 0);
                    bottomParams.setMargins(0, 0, navBarHeight, 0);
                    controlsParams.setMargins(0, 0, navBarHeight, 0);
                } else {
                    barParams.setMargins(0, 0, 0, 0);
                    bottomParams.setMargins(0, 0, 0, 0);
                    controlsParams.setMargins(0, 0, 0, 0);
                }
                videoViewBar.setLayoutParams(barParams);
                videoControlLayout.setLayoutParams(bottomParams);
                lockButton.setVisibility(View.VISIBLE);
                volumeButton.setVisibility(!isLocked ? View.VISIBLE : View.GONE);
                videoControlLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                videoViewBar.setVisibility(View.VISIBLE);
                setFullScreen(false);
                return;
            default:
                if (!isLocked && isLandscape) {
                    barParams.setMargins(0, 0, navBarHeight, 0);
                    bottomParams.setMargins(0, 0, navBarHeight, 0);
                    controlsParams.setMargins(0, 0, navBarHeight, 0);
                } else {
                    barParams.setMargins(0, 0, 0, 0);
                    bottomParams.setMargins(0, 0, 0, 0);
                    controlsParams.setMargins(0, 0, 0, 0);
                }
                videoViewBar.setLayoutParams(barParams);
                videoControlLayout.setLayoutParams(bottomParams);
                videoViewBar.setVisibility(View.VISIBLE);
                setFullScreen(false);
                videoControlLayout.setVisibility(View.VISIBLE);
                updateControlsState();
                lockButton.setVisibility(View.VISIBLE);
                volumeButton.setVisibility(View.VISIBLE);
                iconsLeft.setVisibility(View.VISIBLE);
                controlsVisible = true;
                break;
        }
    }

    public void updateScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    /**
     * Posts the same hide message as delayHideControls, but with the caller's delay in
     * milliseconds.
     */
    public void scheduleHideDelayed(int millis) {
        uiHandler.sendEmptyMessageDelayed(1, millis);
    }

    /**
     * Mode 1 hides the bars and left icons but leaves the lock and volume buttons; mode 2 only
     * closes the sound effect panel; mode 3 hides the lock overlay without touching
     * controlsVisible; default hides everything, including the panel and both buttons.
     */
    public void hideControls(int mode) {
        switch (mode) {
            case 1:
                videoControlLayout.setVisibility(View.GONE);
                videoViewBar.setVisibility(View.GONE);
                setFullScreen(true);
                iconsLeft.setVisibility(View.GONE);
                controlsVisible = false;
                return;
            case 2:
                if (soundEffectLayout.getVisibility() == View.VISIBLE) {
                    soundEffectLayout.setVisibility(View.GONE);
                    if (!(soundEffectPopup == null || !soundEffectPopup.isShowing())) {
                        soundEffectPopup.dismiss();
                    }
                    soundEffectPending = false;
                    return;
                }
                return;
            case 3:
                lockButton.setVisibility(View.GONE);
                volumeButton.setVisibility(View.GONE);
                videoViewBar.setVisibility(View.GONE);
                setFullScreen(true);
                videoControlLayout.setVisibility(View.GONE);
                return;
            default:
                videoControlLayout.setVisibility(View.GONE);
                videoViewBar.setVisibility(View.GONE);
                setFullScreen(true);
                iconsLeft.setVisibility(View.GONE);
                controlsVisible = false;
                if (soundEffectLayout.getVisibility() == View.VISIBLE) {
                    soundEffectLayout.setVisibility(View.GONE);
                    if (!(soundEffectPopup == null || !soundEffectPopup.isShowing())) {
                        soundEffectPopup.dismiss();
                    }
                    soundEffectPending = false;
                }
                lockButton.setVisibility(View.GONE);
                volumeButton.setVisibility(View.GONE);
                return;
        }
    }

    /**
     * Removes only pending hide messages (what 1); the 100 ms progress tick keeps running. Callers
     * cancel before rescheduling so that a single hide stays pending.
     */
    public void cancelHideMessages() {
        uiHandler.removeMessages(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the overlay permission screen; canDrawOverlays exists only from M.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                Toast.makeText(this, getString(R.string.tip2), Toast.LENGTH_SHORT).show();
                // With the permission granted, playback moves to the popup player through
                // playInPopup.
                playInPopup();
                return;
            }
            Toast.makeText(this, getString(R.string.pemission_tip2), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The two background items show in a complementary way: start is visible only when
     * MediaPlayerManager is not playing, and cancel only when it is.
     */
    public void showMoreMenu(ImageView view) {
        popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.play_more, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.play_background).setVisible(!MediaPlayerManager.isPlaying());
        popupMenu.getMenu().findItem(R.id.play_background_cancle).setVisible(MediaPlayerManager.isPlaying());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Marks the service as loading, then leaves the screen one second later
                    // through onBackPressed, which saves the history entry before finishing.
                    case R.id.play_background: {
                        MediaPlayService mediaPlayService = MediaPlayerManager.service;
                        if (mediaPlayService != null) {
                            mediaPlayService.setLoading(true);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoPlayerActivity.this.onBackPressed();
                            }
                        }, 1000);
                        break;
                    }
                    case R.id.play_background_cancle: {
                        MediaPlayService mediaPlayService = MediaPlayerManager.service;
                        if (mediaPlayService != null) {
                            mediaPlayService.setLoading(false);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Marks the service hidden and leaves this screen through onBackPressed, which saves the
     * position and finishes unless locked, then starts the current list item in MediaPlayerManager
     * by its path and title.
     */
    public void playInPopup() {
        if (playList.size() != 0) {
            MediaPlayService mediaPlayService = MediaPlayerManager.service;
            if (mediaPlayService != null) {
                mediaPlayService.setHidden(true);
            }
            onBackPressed();
            VideoItem videoItem = playList.get(playIndex);
            MediaPlayerManager.playVideo(videoItem.path, videoItem.title);
        }
    }

    @Override
    public void onBackPressed() {
        // While locked, back does nothing here; onKeyUp handles the key instead.
        if (!isLocked) {
            if (soundEffectLayout.getVisibility() == View.VISIBLE) {
                // An open sound effect panel makes back hide all controls, including the panel,
                // instead of leaving.
                hideControls(0);
                return;
            }
            if (!(playList == null || playList.size() == 0)) {
                // Saves the current item's path, title and position; commit writes synchronously,
                // so the values are stored before finish runs.
                editor = prefs.edit();
                editor.putString("historyPath", playList.get(playIndex).path);
                editor.putString("fileName", playList.get(playIndex).title);
                editor.putLong("historySeek", videoView.getCurrentPosition());
                editor.commit();
            }
            // Portrait is requested before finishing so that the screen shown next does not open
            // in landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fileList();
            finish();
        }
    }

    public void delayHideControls() {
        // The standard auto-hide delay of 3000 ms, used after taps, drags and resume.
        uiHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isLocked) {
            return super.onKeyUp(keyCode, event);
        }
        // While locked, back toggles the lock overlay, and every key release is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lockButton.getVisibility() == View.VISIBLE) {
                cancelHideMessages();
                hideControls(3);
            } else {
                showControls(3);
                delayHideControls();
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape or portrait leaves isLandscape unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
        updateScreenSize();
        String screenSize = screenWidth + "==" + screenHeight;

        // The current scale mode is reapplied so the video box matches the new screen dimensions.
        setScaleMode(scaleMode);

        // Visible controls are hidden on a rotation, and a fresh hide is still scheduled 3 s
        // later.
        if (controlsVisible) {
            cancelHideMessages();
            hideControls(0);
            cancelHideMessages();
            if (isLocked) {
                if (lockButton.getVisibility() == View.VISIBLE) {
                    hideControls(3);
                }
            }
            delayHideControls();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports the event handled, the drag cleanup below is skipped.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Masking drops the pointer index; ACTION_UP is the end of any drag.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // Clearing both bases makes the next drag read the volume and brightness again instead
            // of reusing this drag's start values.
            startVolume = -1;
            brightnessLevel = -1.0f;
            if (resumeAfterSeek) {
                videoView.start();
                resumeAfterSeek = false;
            }
            gestureMode = -1;
            operationVolumeBrightness.setVisibility(View.GONE);
            seekTimeLayout.setVisibility(View.GONE);
            // A bottom panel that a seek drag opened closes at once; otherwise the normal 3 s hide
            // is scheduled.
            if (seekPanelShown) {
                videoControlLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                seekPanelShown = false;
            } else {
                delayHideControls();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding is requested first; the connection callback arrives asynchronously and calls
        // onResume once the play list and index are known.
        bindPlayService();

        boolean checkDeviceHasNavigationBar;
        // getIdentifier returns 0 when the framework has no such resource, which is read here as
        // no navigation bar.
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            checkDeviceHasNavigationBar = getResources().getBoolean(id);
        } else {
            checkDeviceHasNavigationBar = false;
        }
        // The emulator property, when set, overrides the framework setting
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            String mainKeys = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(mainKeys)) {
                checkDeviceHasNavigationBar = false;
            } else if ("0".equals(mainKeys)) {
                checkDeviceHasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        hasNavBar = checkDeviceHasNavigationBar;
        new EqualizerDbHelper(this).getWritableDatabase().close();
        setContentView(R.layout.video_playback);
        statusBarLayout = (LinearLayout) findViewById(R.id.status_bar);
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        soundEffectLayout = (LinearLayout) findViewById(R.id.sound_effect_layout);
        videoViewBar = (LinearLayout) findViewById(R.id.videoview_bar);
        controlImgs = (RelativeLayout) findViewById(R.id.control_imgs);
        statusBarHeight = -1;
        try {
            // Reads the status bar height resource id from the framework's internal dimension
            // class by reflection; any failure leaves -1, which the check below replaces with 50.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            statusBarHeight = getResources().getDimensionPixelSize(Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenClass.newInstance()).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = 50;
        }
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        videoControlLayout = (LinearLayout) findViewById(R.id.video_control_layout);
        durationText = (TextView) findViewById(R.id.duration);
        playedTimeText = (TextView) findViewById(R.id.has_played);
        PopupWindow vipWindow = new PopupWindow(popupAnchor);
        fileNameText = (TextView) findViewById(R.id.mediacontroller_file_name);
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(new ActionClickListener(this));
        backButton = findViewById(R.id.back);
        operationVolumeBrightness = findViewById(R.id.operation_volume_brightness);
        seekTimeLayout = findViewById(R.id.seedtime_layout);
        backgroundImageView = (ImageView) findViewById(R.id.operation_bg);
        operationPercentView = (ImageView) findViewById(R.id.operation_percent);
        seekTimeText = (TextView) findViewById(R.id.seedtime);
        addTimeText = (TextView) findViewById(R.id.addtime);
        String historyFileName = getIntent().getStringExtra("fileName");
        // A missing or empty "fileName" extra shows the network_flow string as the title.
        if (historyFileName == null || historyFileName.equals("")) {
            fileNameText.setText(getString(R.string.network_flow));
        } else {
            fileNameText.setText(historyFileName);
        }
        backButton.setOnClickListener(new BackClickListener(this));
        audioManager = (AudioManager) getSystemService("audio");
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        screenModeButton = (ImageView) findViewById(R.id.button1);
        lockButton = (ImageView) findViewById(R.id.lock_btn);
        playPauseButton = (ImageView) findViewById(R.id.button3);
        nextButton = (ImageView) findViewById(R.id.button2);
        prevButton = (ImageView) findViewById(R.id.pre_btn);
        rotateButton = (ImageView) findViewById(R.id.rotate_btn);
        videoView = (VideoView) findViewById(R.id.vv);
        iconsLeft = (LinearLayout) findViewById(R.id.icons_left);
        volumeButton = (ImageView) findViewById(R.id.volum_btn);
        windowButton = (ImageView) findViewById(R.id.window_btn);

        windowButton.setOnClickListener(new OverlayPermissionClickListener(this));
        volumeButton.setOnClickListener(new VoiceToggleListener(this));
        videoView.setOnErrorListener(new PlaybackErrorListener(this));
        String videoPath = getIntent().getStringExtra("videoPath");
        // A "videoPath" extra starts with the pause icon, matching a video that is about to play;
        // otherwise the play icon is shown.
        if (videoPath != null) {
            videoView.setVideoURI(Uri.parse(videoPath));
            startedWithPath = true;
            playPauseButton.setImageResource(R.drawable.mediacontroller_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.mediacontroller_play);
        }
        videoView.setSizeChangeListener(new VideoViewListener(this));
        if (hasNavBar) {
            navBarHeight = statusBarHeight * 2;
        } else {
            navBarHeight = DisplayUtil.getNavigationBarHeight(this);
        }
        ((LinearLayout.LayoutParams) statusBarLayout.getLayoutParams()).height = statusBarHeight;
        updateControlsState();
        lockButton.setOnClickListener(new LockClickListener(this));
        screenModeButton.setOnClickListener(new ScaleClickListener(this));
        rotateButton.setOnClickListener(new ReloadClickListener(this));
        prevButton.setOnClickListener(new PreviousClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        updateScreenSize();
        gestureDetector = new GestureDetector(this, new GestureHandler());
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        // Playback starts in full screen with the system bars hidden.
        setFullScreen(true);
        prefs = getSharedPreferences("video_player", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Source order: intent data is set last when present and so overrides a "videoPath" extra;
        // only with neither does the "videoWebPath" extra become the source.
        this.videoUri = intent.getData();
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
            String uriMessage = "onCreate: " + videoUri;
        } else if (!startedWithPath) {
            // Without data or a path, the source is the videoWebPath extra; VideoView opens it as a
            // raw path on first run.
            if (MainActivity.isFirstRun) {
                this.videoView.setVideoPath(getIntent().getStringExtra("videoWebPath"));
            } else {
                this.videoView.setVideoPath(getIntent().getStringExtra("videoWebPath"));
                String viewMessage = "onCreate: " + videoView;
            }

            // Any pending sound effect panel is closed the same way as in hideControls(2) before
            // the scale mode is applied.
            if (soundEffectPending) {

                soundEffectLayout.setVisibility(View.GONE);
                if (soundEffectPopup != null && soundEffectPopup.isShowing()) {
                    soundEffectPopup.dismiss();
                }
                soundEffectPending = false;
            }
            setScaleMode(scaleMode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindPlayService();
        this.uiHandler.removeMessages(0);
        this.uiHandler.removeMessages(1);
        if (this.videoView.isPlaying()) {
            this.videoView.stopPlayback();
        }
        this.videoView = null;
        firstOpen = true;
    }

    /**
     * Sizes the video box from the video's pixel size and the screen, then passes it to
     * centerVideo. Example for fit (0) in landscape, with a 1440x1080 video on a 2340x1080
     * surface: 1440*1080 is less than 2340*1080, so the width becomes 1440*1080/1080 = 1440,
     * giving a 1440x1080 box. Crop (3) takes the other branch: the height becomes 2340*1080/1440 =
     * 1755, giving 2340x1755. A zero video size skips the ratio step and fills the surface.
     */
    public void setScaleMode(int mode) {
        int mVideoHeight;
        int mVideoWidth;
        scaleMode = mode;
        mVideoWidth = this.videoView.getVideoWidth();
        mVideoHeight = this.videoView.getVideoHeight();
        switch (mode) {
            case 0:
                if (this.isLandscape) {
                    // Landscape adds the navigation bar width to the screen width; portrait adds
                    // the navigation bar height to the screen height.
                    int surfaceWidth = DisplayUtil.getScreenWidth(this) + DisplayUtil.getNavigationBarWidth(this);
                    int surfaceHeight = DisplayUtil.getScreenHeight(this);
                    if (mVideoWidth > 0 && mVideoHeight > 0) {
                        if (mVideoWidth * surfaceHeight > surfaceWidth * mVideoHeight) {
                            surfaceHeight = (surfaceWidth * mVideoHeight) / mVideoWidth;
                        } else if (mVideoWidth * surfaceHeight < surfaceWidth * mVideoHeight) {
                            surfaceWidth = (mVideoWidth * surfaceHeight) / mVideoHeight;
                        }
                    }
                    this.videoView.centerVideo(surfaceWidth, surfaceHeight);
                } else {
                    int surfaceWidth = DisplayUtil.getScreenWidth(this);
                    int surfaceHeight = DisplayUtil.getScreenHeight(this) + DisplayUtil.getNavigationBarHeight(this);
                    if (mVideoWidth > 0 && mVideoHeight > 0) {
                        if (mVideoWidth * surfaceHeight > surfaceWidth * mVideoHeight) {
                            surfaceHeight = (surfaceWidth * mVideoHeight) / mVideoWidth;
                        } else if (mVideoWidth * surfaceHeight < surfaceWidth * mVideoHeight) {
                            surfaceWidth = (mVideoWidth * surfaceHeight) / mVideoHeight;
                        }
                    }
                    this.videoView.centerVideo(surfaceWidth, surfaceHeight);
                }
                this.screenModeButton.setImageResource(R.drawable.screen_fit);
                break;
            case 1:
                if (this.isLandscape) {
                    // Stretch ignores the video's ratio and uses the cached screenWidth and
                    // screenHeight plus the navigation bar.
                    this.videoView.centerVideo(DisplayUtil.getNavigationBarWidth(this) + this.screenWidth, this.screenHeight);
                } else {
                    this.videoView.centerVideo(this.screenWidth, DisplayUtil.getNavigationBarHeight(this) + this.screenHeight);
                }
                this.screenModeButton.setImageResource(R.drawable.screen_stetch);
                break;
            case 2:
                this.videoView.centerVideo(mVideoWidth, mVideoHeight);
                this.screenModeButton.setImageResource(R.drawable.screen_original);
                break;
            case 3:
                if (this.isLandscape) {
                    int surfaceWidth = DisplayUtil.getScreenWidth(this) + DisplayUtil.getNavigationBarWidth(this);
                    int surfaceHeight = DisplayUtil.getScreenHeight(this);
                    if (mVideoWidth > 0 && mVideoHeight > 0) {
                        if (mVideoWidth * surfaceHeight < surfaceWidth * mVideoHeight) {
                            surfaceHeight = (surfaceWidth * mVideoHeight) / mVideoWidth;
                        } else if (mVideoWidth * surfaceHeight > surfaceWidth * mVideoHeight) {
                            surfaceWidth = (mVideoWidth * surfaceHeight) / mVideoHeight;
                        }
                    }
                    this.videoView.centerVideo(surfaceWidth, surfaceHeight);
                } else {
                    int surfaceWidth = DisplayUtil.getScreenWidth(this);
                    int surfaceHeight = DisplayUtil.getScreenHeight(this) + DisplayUtil.getNavigationBarHeight(this);
                    if (mVideoWidth > 0 && mVideoHeight > 0) {
                        if (mVideoWidth * surfaceHeight < surfaceWidth * mVideoHeight) {
                            surfaceHeight = (surfaceWidth * mVideoHeight) / mVideoWidth;
                        } else if (mVideoWidth * surfaceHeight > surfaceWidth * mVideoHeight) {
                            surfaceWidth = (mVideoWidth * surfaceHeight) / mVideoHeight;
                        }
                    }
                    this.videoView.centerVideo(surfaceWidth, surfaceHeight);
                }
                this.screenModeButton.setImageResource(R.drawable.screen_crop);
                break;
            // Any other mode is still stored in scaleMode, but the layout and the icon are left as
            // they were.
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MediaPlayerManager.isPlaying()) {
            MediaPlayerManager.stop();
        }

        long seek_pos = 0;
        // After this activity paused, the position comes from preferences; on a fresh start it
        // comes from the intent's "historySeek" extra, and 0 when that extra is absent.
        if (resumeFromService) {
            seek_pos = prefs.getLong("historySeek", 0);
        } else {
            seek_pos = getIntent().getLongExtra("historySeek", 0);
        }

        // The stored long is cast to int milliseconds for seekTo.
        this.videoView.seekTo((int) seek_pos);
        cancelHideMessages();
        if (isLocked && lockButton.getVisibility() == View.VISIBLE) {
            hideControls(3);
        }
        // Only a view that is already playing gets the pause icon and an auto-hide; otherwise the
        // controls stay as they are.
        if (this.videoView.isPlaying()) {
            this.playPauseButton.setImageResource(R.drawable.mediacontroller_pause);
            delayHideControls();
        }
        PageTracker.onResume(this);
        resumeFromService = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!skipSaveSeek) {
            editor = prefs.edit();
            editor.putLong("historySeek", videoView.getCurrentPosition());
            editor.commit();
        }
        if (MediaPlayerManager.isPlaying()) {
            MediaPlayService mediaPlayService = MediaPlayerManager.service;
            if (mediaPlayService != null) {
                mediaPlayService.setPlayIndex(playIndex);
                mediaPlayService.playCurrent();
            }
        }
        videoView.pause();
        wasPaused = true;
        resumeFromService = true;
        this.playPauseButton.setImageResource(R.drawable.mediacontroller_play);
        PageTracker.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void bindPlayService() {
        // Because boundConnection is static, a second instance does not bind again while an
        // earlier handle is still held.
        if (boundConnection == null) {
            boundConnection = MediaPlayerManager.bindService(this, this);
        }
    }

    public void unbindPlayService() {
        if (boundConnection != null) {
            MediaPlayerManager.unbindService(boundConnection);
            boundConnection = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to the service's LocalBinder, so the service is reached directly in
        // the same process. isLandscape defaults to true when MediaPlayerManager has no service,
        // and onResume then seeks using the newly available list.
        this.service = ((MediaPlayService.LocalBinder) service).service;
        this.playIndex = this.service.getPlayIndex();
        this.playList = this.service.getPlayList();
        MediaPlayService mediaPlayService = MediaPlayerManager.service;
        this.isLandscape = mediaPlayService != null ? mediaPlayService.isFullScreen() : true;
        onResume();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }

    /**
     * Sets the position to seekStartPos plus the offset, and shows the target time and the signed
     * offset. (int)(100*rate) truncates to whole seconds before scaling to milliseconds, so rate
     * 0.237 gives 23000 ms.
     */
    public void seekByGesture(float rate) {
        if (!this.gestureBusy) {
            this.gestureBusy = true;
            // A full-width swipe moves the position by 100 seconds
            int movingTime = (int) (100.0f * rate) * 1000;
            int startPos = this.seekStartPos;
            int currentTime = startPos + movingTime;
            // Clamped at 0: start 10000 with rate -0.5 gives -40000, so the target becomes 0 and
            // the offset is reported as the 10 s actually moved.
            if (currentTime < 0) {
                movingTime = startPos;
                currentTime = 0;
            }
            // Past the end, the target is clamped to the duration and the offset is recomputed
            // from seekStartPos.
            if (currentTime > this.videoView.getDuration()) {
                currentTime = this.videoView.getDuration();
                movingTime = currentTime - this.seekStartPos;
            }
            this.videoView.seekTo(currentTime);
            this.seekTimeLayout.setVisibility(View.VISIBLE);
            int totalSeconds = currentTime / 1000;
            int totalMinutes = totalSeconds / 60;
            int currentHours = totalMinutes / 60;
            int seconds = totalSeconds % 60;
            int minutes = totalMinutes % 60;
            this.seekTimeText.setText(currentHours > 0 ? String.format("%02d:%02d:%02d", currentHours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds));
            int movingSeconds = Math.abs(movingTime) / 1000;
            // The offset label shows only minutes and seconds, so hours are dropped by the % 60 on
            // the minutes.
            String movingText = String.format("%02d:%02d", (movingSeconds / 60) % 60, movingSeconds % 60);
            if (rate >= 0.0f) {
                this.addTimeText.setText("[+" + movingText + "]");
            } else {
                this.addTimeText.setText("[-" + movingText + "]");
            }
            // When the bottom panel was hidden, the seek opens it in place of the content layout
            // and marks seekPanelShown for ACTION_UP; if it was already visible, the pending hide
            // is cancelled.
            if (this.videoControlLayout.getVisibility() == View.GONE) {
                this.videoControlLayout.setVisibility(View.VISIBLE);
                updateControlsState();
                this.contentLayout.setVisibility(View.GONE);
                this.seekPanelShown = true;
            } else {
                cancelHideMessages();
            }
        }
        this.gestureBusy = false;
    }

    /**
     * The window's screenBrightness is negative while the system setting applies, so a base below
     * 0.01 becomes 0.01. Example: base 0.4 with rate 0.5 gives 0.9; rate 0.8 gives 1.2, clamped to
     * 1.0.
     */
    public void adjustBrightness(float rate) {
        if (!this.gestureBusy) {
            this.gestureBusy = true;
            if (this.brightnessLevel < 0.0f) {
                this.brightnessLevel = getWindow().getAttributes().screenBrightness;
                if (this.brightnessLevel < 0.01f) {
                    this.brightnessLevel = 0.01f;
                }
                this.backgroundImageView.setImageResource(R.drawable.video_brightness_bg);
                this.operationVolumeBrightness.setVisibility(View.VISIBLE);
            }
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.screenBrightness = this.brightnessLevel + rate;
            if (attributes.screenBrightness > 1.0f) {
                attributes.screenBrightness = 1.0f;
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f;
            }
            getWindow().setAttributes(attributes);
            ViewGroup.LayoutParams layoutParams = this.operationPercentView.getLayoutParams();
            // The indicator width is the full bar's width times the brightness, so 0.5 on a
            // 200-pixel bar gives 100 pixels.
            layoutParams.width = (int) (this.findViewById(R.id.operation_full).getLayoutParams().width * attributes.screenBrightness);
            this.operationPercentView.setLayoutParams(layoutParams);
        }
        this.gestureBusy = false;
    }

    public void adjustVolume(float rate) {
        if (!this.gestureBusy) {
            this.gestureBusy = true;
            if (this.startVolume == -1) {
                // The start volume is read once per drag so every rate
                // applies to the same base; e.g. maxVolume 15, start 5, rate 0.5 gives 5 + 7 = 12,
                // then clamped to 0..maxVolume.
                this.startVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (this.startVolume < 0) {
                    this.startVolume = 0;
                }
                this.backgroundImageView.setImageResource(R.drawable.video_volumn_bg);
                this.operationVolumeBrightness.setVisibility(View.VISIBLE);
            }
            // The cast truncates toward zero: maxVolume 15 and rate -0.1 give -1.5, which becomes
            // -1 before startVolume is added.
            int index = ((int) (this.maxVolume * rate)) + this.startVolume;
            if (index > this.maxVolume) {
                index = this.maxVolume;
            } else if (index < 0) {
                index = 0;
            }
            // Flag 0 sets the music stream volume without showing the system volume UI or playing
            // a sound.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            ViewGroup.LayoutParams layoutParams = this.operationPercentView.getLayoutParams();
            // The indicator width is index over maxVolume of the full bar: 12 of 15 on a 200-pixel
            // bar gives 160 pixels.
            layoutParams.width = (this.findViewById(R.id.operation_full).getLayoutParams().width * index) / this.maxVolume;
            this.operationPercentView.setLayoutParams(layoutParams);
        }
        this.gestureBusy = false;
    }

    /**
     * Set for the length of each seekByGesture, adjustBrightness and adjustVolume call and cleared
     * when the call ends; a call that finds it already set makes no change.
     */
    public boolean gestureBusy = false;
}
