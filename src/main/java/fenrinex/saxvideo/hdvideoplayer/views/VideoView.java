/*
 * Plays one video in a SurfaceView through a MediaPlayer. It implements
 * MediaController.MediaPlayerControl so a stock MediaController can drive it. It also attaches
 * equalizer, bass boost, virtualizer and reverb effects, plus a pan and volume balance, to the
 * player's audio session. The surface lifecycle drives playback: surfaceCreated opens the video,
 * then the prepared listener or surfaceChanged starts it once the surface size equals the video
 * size, and surfaceDestroyed saves the audio settings and releases the player. Calls to seekTo and
 * start made before preparation are held in seekWhenPrepared and startWhenPrepared and applied
 * later. Static flags on MainActivity and VideoPlayerActivity choose the data source, the
 * requested orientation and whether playback resumes.
 */
package fenrinex.saxvideo.hdvideoplayer.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import app.player.VideoViewListener;
import app.player2.DisplayUtil;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

/**
 * Every constructor builds the listener fields before calling initView, because initView registers
 * surfaceCallback and openVideo hands the other listeners to each new player; initView must
 * therefore run last.
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    /**
     * Last size reported by surfaceChanged, kept with surfaceHeight. Playback begins only when it
     * equals videoWidth by videoHeight.
     */
    public int surfaceWidth;
    public Uri videoUri;
    /**
     * Video size stays 0 until the player reports one. A 0 in either dimension, as with audio-only
     * media, skips the wait for a matching surface.
     */
    public int videoHeight;
    public int videoWidth;
    /**
     * The band range is read from a temporary Equalizer in openVideo. Until then maxEqLevel and
     * minEqLevel are both 0, and setEqBandLevel clamps every level to 0.
     */
    public short maxEqLevel;
    public short minEqLevel;
    public PresetReverb reverb;
    /**
     * A preset index passed to PresetReverb.setPreset, not a strength.
     */
    public short reverbLevel;
    public SharedPreferences preferences;
    public Virtualizer virtualizer;
    public short virtualizerLevel;
    /**
     * volume and pan are percentages from 0 to 100. setPanAndVolume turns them into the two
     * channel gains and saveSettings stores them.
     */
    public int volume;
    public int pan;
    public BassBoost bassBoost;
    public short bassLevel;
    public int bufferPercentage;
    /**
     * Holds -1 until prepared. getDuration caches a positive value here so the player is asked
     * only once.
     */
    public int duration;
    public Equalizer equalizer;
    /**
     * True from onPrepared until an error or the next openVideo. Most player calls in this class
     * check it first, because MediaPlayer rejects them before preparation.
     */
    public boolean prepared;
    public MediaController mediaController;
    public SizeChangeListener sizeChangeListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    /**
     * A pending seek target in milliseconds, where 0 means none. onPrepared or surfaceChanged
     * applies it and then clears it.
     */
    public int seekWhenPrepared;
    /**
     * Set by start before preparation. onPrepared reads and clears it, and pause cancels it.
     */
    public boolean startWhenPrepared;
    public int surfaceHeight;
    public String tag = "VideoView";
    public boolean effectOn = false;
    public boolean equalizerInitialized = false;
    /**
     * One stored level per band for bands 0 to 4, in the equalizer's units. Five values are always
     * kept and saved, whatever number of bands the device offers.
     */
    public int[] eqLevels = new int[5];
    public SurfaceHolder surfaceHolder = null;
    public MediaPlayer mediaPlayer = null;
    /**
     * The session every audio effect attaches to. It stays 0 until openVideo creates a player.
     */
    public int audioSessionId = 0;
    /**
     * Used as the data source only while MainActivity.isFirstRun is set; otherwise videoUri is
     * used.
     */
    public String videoPath = "";
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    public MediaPlayer.OnPreparedListener internalPreparedListener;
    public MediaPlayer.OnCompletionListener internalCompletionListener;
    public MediaPlayer.OnErrorListener internalErrorListener;
    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    public SurfaceHolder.Callback surfaceCallback;
    public Context context;

    public VideoView(Context context) {
        super(context);
        // Takes the size from the player rather than from the callback arguments. The cast
        // requires sizeChangeListener to be a VideoViewListener; any other implementation throws
        // ClassCastException here.
        this.videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                VideoView.this.videoWidth = player.getVideoWidth();
                VideoView.this.videoHeight = player.getVideoHeight();
                if (VideoView.this.sizeChangeListener != null) {
                    ((VideoViewListener) VideoView.this.sizeChangeListener).activity.updateScreenSize();
                    // After updateScreenSize, the activity's current scaleMode is set again so
                    // that it is applied against the new video size.
                    VideoPlayerActivity activity = ((VideoViewListener) VideoView.this.sizeChangeListener).activity;
                    activity.setScaleMode(activity.scaleMode);
                }
                // setFixedSize makes the surface buffer match the video, which then fires
                // surfaceChanged with those dimensions. surfaceChanged relies on that match to
                // start playback.
                if (VideoView.this.videoWidth != 0 && VideoView.this.videoHeight != 0) {
                    VideoView.this.getHolder().setFixedSize(VideoView.this.videoWidth, VideoView.this.videoHeight);
                }
            }
        };
        // Runs once per prepareAsync. The external preparedListener is told first, before the
        // size, orientation and any pending seek or start are handled.
        this.internalPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                VideoView.this.prepared = true;
                if (VideoView.this.preparedListener != null) {
                    VideoView.this.preparedListener.onPrepared(VideoView.this.mediaPlayer);
                }
                if (VideoView.this.mediaController != null) {
                    VideoView.this.mediaController.setEnabled(true);
                }
                VideoView.this.videoWidth = player.getVideoWidth();
                VideoView.this.videoHeight = player.getVideoHeight();
                VideoPlayerActivity.isBackground = false;
                if (VideoPlayerActivity.firstOpen) {
                    // On first open, width ≥ height selects landscape and a taller video selects
                    // portrait; a square video counts as landscape.
                    if (VideoView.this.videoWidth >= VideoView.this.videoHeight) {
                        ((Activity) VideoView.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        MainActivity.isLandscape = true;
                    } else {
                        ((Activity) VideoView.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        MainActivity.isLandscape = false;
                    }
                } else if (VideoView.this.videoWidth >= VideoView.this.videoHeight) {
                    ((Activity) VideoView.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    MainActivity.isLandscape = false;
                } else {
                    ((Activity) VideoView.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    MainActivity.isLandscape = true;
                }
                // With a zero width or height no surface size can ever match, so the pending seek
                // and start are applied at once.
                if (VideoView.this.videoWidth == 0 || VideoView.this.videoHeight == 0) {
                    if (VideoView.this.seekWhenPrepared != 0) {
                        VideoView.this.mediaPlayer.seekTo(VideoView.this.seekWhenPrepared);
                        VideoView.this.seekWhenPrepared = 0;
                    }
                    if (VideoView.this.startWhenPrepared) {
                        VideoView.this.mediaPlayer.start();
                        VideoView.this.startWhenPrepared = false;
                    }
                    return;
                }
                // From here playback waits for the surface. If the surface already has the video's
                // size, playback starts now; otherwise setFixedSize leads to surfaceChanged, which
                // starts it once the sizes match.
                VideoView.this.getHolder().setFixedSize(VideoView.this.videoWidth, VideoView.this.videoHeight);
                if (VideoView.this.surfaceWidth == VideoView.this.videoWidth && VideoView.this.surfaceHeight == VideoView.this.videoHeight) {
                    if (VideoView.this.seekWhenPrepared != 0) {
                        VideoView.this.mediaPlayer.seekTo(VideoView.this.seekWhenPrepared);
                        VideoView.this.seekWhenPrepared = 0;
                    }
                    if (VideoView.this.startWhenPrepared) {
                        VideoView.this.mediaPlayer.start();
                        VideoView.this.startWhenPrepared = false;
                        if (VideoView.this.mediaController != null) {
                            VideoView.this.mediaController.show();
                        }
                    } else if (!VideoView.this.isPlaying() && (VideoView.this.seekWhenPrepared != 0 || VideoView.this.getCurrentPosition() > 0)) {
                        if (VideoView.this.mediaController != null) {
                            VideoView.this.mediaController.show(0);
                        }
                    }
                }
            }
        };
        // Hides the controller before passing completion on to the external listener, if one is
        // set.
        this.internalCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (VideoView.this.mediaController != null) {
                    VideoView.this.mediaController.hide();
                }
                if (VideoView.this.completionListener != null) {
                    VideoView.this.completionListener.onCompletion(VideoView.this.mediaPlayer);
                }
            }
        };
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        this.internalErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int frameworkErr, int implErr) {
                // A player in error takes no more calls until openVideo replaces it.
                VideoView.this.prepared = false;
                String tag = VideoView.this.tag;
                String message = "Error: " + frameworkErr + "," + implErr;
                if (VideoView.this.mediaController != null) {
                    VideoView.this.mediaController.hide();
                }
                // The external errorListener is called when one is set. Its result does not change
                // the true returned below.
                if (VideoView.this.errorListener == null || !VideoView.this.errorListener.onError(VideoView.this.mediaPlayer, frameworkErr, implErr)) {
                    VideoView.this.getWindowToken();
                }
                return true;
            }
        };
        // Stores the percentage of the stream buffered, from 0 to 100, for getBufferPercentage.
        this.bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                VideoView.this.bufferPercentage = percent;
            }
        };
        this.surfaceCallback = new SurfaceHolder.Callback() {
            // Records the new surface size. If the player is prepared and its video size matches,
            // the pending seek is applied and playback starts, unless
            // VideoPlayerActivity.wasPaused is set. This path checks wasPaused, not
            // startWhenPrepared.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                VideoView.this.surfaceWidth = width;
                VideoView.this.surfaceHeight = height;
                if (VideoView.this.mediaPlayer != null && VideoView.this.prepared
                        && VideoView.this.videoWidth == width && VideoView.this.videoHeight == height) {
                    if (VideoView.this.seekWhenPrepared != 0) {
                        VideoView.this.mediaPlayer.seekTo(VideoView.this.seekWhenPrepared);
                        VideoView.this.seekWhenPrepared = 0;
                    }
                    if (!VideoPlayerActivity.wasPaused) {
                        VideoView.this.mediaPlayer.start();
                    }
                    if (VideoView.this.mediaController != null) {
                        VideoView.this.mediaController.show();
                    }
                }
            }

            // openVideo needs a holder, so a video set before the surface existed is opened here.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                VideoView.this.surfaceHolder = holder;
                VideoView.this.openVideo();
            }

            // Settings are saved while the fields still hold them. The player is then reset,
            // released and nulled, so the next surfaceCreated builds a fresh player from videoUri
            // or videoPath.
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                VideoView.this.saveSettings();
                VideoView.this.surfaceHolder = null;
                if (VideoView.this.mediaController != null) {
                    VideoView.this.mediaController.hide();
                }
                if (VideoView.this.mediaPlayer != null) {
                    VideoView.this.mediaPlayer.reset();
                    VideoView.this.mediaPlayer.release();
                    VideoView.this.mediaPlayer = null;
                }
            }
        };
        // context must be assigned before initView, because initView reads the default preferences
        // through it.
        this.context = context;
        initView();
    }

    /**
     * Chains to the three-argument constructor, which builds the listeners and calls initView.
     */
    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initView();
    }

    /**
     * Builds the same listeners as the one-argument constructor. A change to either copy has to be
     * made in the other as well.
     */
    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                VideoView.this.videoWidth = player.getVideoWidth();
                VideoView.this.videoHeight = player.getVideoHeight();
                if (VideoView.this.sizeChangeListener != null) {
                    ((VideoViewListener) VideoView.this.sizeChangeListener).activity.updateScreenSize();
                    VideoPlayerActivity activity = ((VideoViewListener) VideoView.this.sizeChangeListener).activity;
                    activity.setScaleMode(activity.scaleMode);
                }
                if (VideoView.this.videoWidth != 0 && VideoView.this.videoHeight != 0) {
                    VideoView.this.getHolder().setFixedSize(VideoView.this.videoWidth, VideoView.this.videoHeight);
                }
            }
        };
        // Prepared handling here matches the one-argument constructor, including the orientation
        // choice and the deferred seek and start.
        this.internalPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                VideoView.this.prepared = true;
                if (VideoView.this.preparedListener != null) {
                    VideoView.this.preparedListener.onPrepared(VideoView.this.mediaPlayer);
                }
                if (VideoView.this.mediaController != null) {
                    VideoView.this.mediaController.setEnabled(true);
                }
                VideoView.this.videoWidth = player.getVideoWidth();
                VideoView.this.videoHeight = player.getVideoHeight();
                VideoPlayerActivity.isBackground = false;
                if (VideoPlayerActivity.firstOpen) {
                    if (VideoView.this.videoWidth >= VideoView.this.videoHeight) {
                        ((Activity) VideoView.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        MainActivity.isLandscape = true;
                    } else {
                        ((Activity) VideoView.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        MainActivity.isLandscape = false;
                    }
                } else if (VideoView.this.videoWidth >= VideoView.this.videoHeight) {
                    ((Activity) VideoView.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    MainActivity.isLandscape = false;
                } else {
                    ((Activity) VideoView.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    MainActivity.isLandscape = true;
                }
                if (VideoView.this.videoWidth == 0 || VideoView.this.videoHeight == 0) {
                    if (VideoView.this.seekWhenPrepared != 0) {
                        VideoView.this.mediaPlayer.seekTo(VideoView.this.seekWhenPrepared);
                        VideoView.this.seekWhenPrepared = 0;
                    }
                    if (VideoView.this.startWhenPrepared) {
                        VideoView.this.mediaPlayer.start();
                        VideoView.this.startWhenPrepared = false;
                    }
                    return;
                }
                VideoView.this.getHolder().setFixedSize(VideoView.this.videoWidth, VideoView.this.videoHeight);
                if (VideoView.this.surfaceWidth == VideoView.this.videoWidth && VideoView.this.surfaceHeight == VideoView.this.videoHeight) {
                    if (VideoView.this.seekWhenPrepared != 0) {
                        VideoView.this.mediaPlayer.seekTo(VideoView.this.seekWhenPrepared);
                        VideoView.this.seekWhenPrepared = 0;
                    }
                    if (VideoView.this.startWhenPrepared) {
                        VideoView.this.mediaPlayer.start();
                        VideoView.this.startWhenPrepared = false;
                        if (VideoView.this.mediaController != null) {
                            VideoView.this.mediaController.show();
                        }
                    } else if (!VideoView.this.isPlaying() && (VideoView.this.seekWhenPrepared != 0 || VideoView.this.getCurrentPosition() > 0)) {
                        if (VideoView.this.mediaController != null) {
                            VideoView.this.mediaController.show(0);
                        }
                    }
                }
            }
        };
        this.internalCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (VideoView.this.mediaController != null) {
                    VideoView.this.mediaController.hide();
                }
                if (VideoView.this.completionListener != null) {
                    VideoView.this.completionListener.onCompletion(VideoView.this.mediaPlayer);
                }
            }
        };
        this.internalErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int frameworkErr, int implErr) {
                // A player in error takes no more calls until openVideo replaces it.
                VideoView.this.prepared = false;
                String tag = VideoView.this.tag;
                String message = "Error: " + frameworkErr + "," + implErr;
                if (VideoView.this.mediaController != null) {
                    VideoView.this.mediaController.hide();
                }
                if (VideoView.this.errorListener == null || !VideoView.this.errorListener.onError(VideoView.this.mediaPlayer, frameworkErr, implErr)) {
                    VideoView.this.getWindowToken();
                }
                return true;
            }
        };
        this.bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                VideoView.this.bufferPercentage = percent;
            }
        };
        // The surface callback here matches the one in the one-argument constructor.
        this.surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                VideoView.this.surfaceWidth = width;
                VideoView.this.surfaceHeight = height;
                if (VideoView.this.mediaPlayer != null && VideoView.this.prepared
                        && VideoView.this.videoWidth == width && VideoView.this.videoHeight == height) {
                    if (VideoView.this.seekWhenPrepared != 0) {
                        VideoView.this.mediaPlayer.seekTo(VideoView.this.seekWhenPrepared);
                        VideoView.this.seekWhenPrepared = 0;
                    }
                    if (!VideoPlayerActivity.wasPaused) {
                        VideoView.this.mediaPlayer.start();
                    }
                    if (VideoView.this.mediaController != null) {
                        VideoView.this.mediaController.show();
                    }
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                VideoView.this.surfaceHolder = holder;
                VideoView.this.openVideo();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                VideoView.this.saveSettings();
                VideoView.this.surfaceHolder = null;
                if (VideoView.this.mediaController != null) {
                    VideoView.this.mediaController.hide();
                }
                if (VideoView.this.mediaPlayer != null) {
                    VideoView.this.mediaPlayer.reset();
                    VideoView.this.mediaPlayer.release();
                    VideoView.this.mediaPlayer = null;
                }
            }
        };
        this.context = context;
        initView();
    }

    /**
     * A marker interface with no methods. The size-change listener casts it to VideoViewListener
     * to reach the activity.
     */
    public interface SizeChangeListener {
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    /**
     * Requires a player. unmute restores full gain on both channels, not the saved pan and volume.
     */
    public void mute() {
        this.mediaPlayer.setVolume(0.0f, 0.0f);
    }

    public void unmute() {
        this.mediaPlayer.setVolume(1.0f, 1.0f);
    }

    /**
     * Sets the view to width by height and centers it with equal margins on opposite sides. In
     * landscape, the screen width grows by the gap between the display's real width and the width
     * DisplayUtil reports. In portrait, the navigation bar height is added to the screen height.
     * Example: a 2040-pixel landscape width and a 1080-pixel height with a 1600 by 900 video give
     * horizontal margins of 220 and vertical margins of 90.
     */
    public void centerVideo(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.height = height;
        params.width = width;
        int screenWidth = DisplayUtil.getScreenWidth(this.context);
        int screenHeight = DisplayUtil.getScreenHeight(this.context);
        if (MainActivity.isLandscape) {
            Context context = this.context;
            Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            int realWidth = 0;
            // Called through reflection. On an exception the stack trace is printed and realWidth
            // stays 0.
            try {
                // Full display width including system decorations
                Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(defaultDisplay, displayMetrics);
                realWidth = displayMetrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenWidth += realWidth - DisplayUtil.getScreenWidth(context);
        } else {
            screenHeight += DisplayUtil.getNavigationBarHeight(this.context);
        }
        // Integer division drops an odd leftover pixel. A size larger than the screen gives
        // negative margins.
        int verticalMargin = (screenHeight - height) / 2;
        int horizontalMargin = (screenWidth - width) / 2;
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(params);
    }

    /**
     * Uses a constant-power curve, with pan 0 fully left and 100 fully right. Left gain is volume
     * × √(1 − pan²/10000) / 100 and right gain uses 100 − pan the same way. Example: pan 50 and
     * volume 50 give 50 × √0.75 / 100 ≈ 0.433 on both sides; pan 0 and volume 100 give 1.0 left
     * and 0 right. It needs a player and expects both values in 0 to 100.
     */
    public void setPanAndVolume(int pan, int volume) {
        this.pan = pan;
        this.volume = volume;
        this.mediaPlayer.setVolume((volume * ((float) Math.sqrt(1.0d - (pan * pan / 10000.0d)))) / 100.0f, (volume * ((float) Math.sqrt(1.0d - ((100 - pan) * (100 - pan) / 10000.0d)))) / 100.0f);
    }

    /**
     * Uses the same keys that openVideo reads. commit writes synchronously on the calling thread,
     * which is the surfaceDestroyed callback.
     */
    public void saveSettings() {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("effect_on_video", this.effectOn);
        for (int i = 0; i < 5; i++) {
            edit.putInt("EQ_Value_video" + i, this.eqLevels[i]);
        }
        edit.putInt("bassLevel_video", this.bassLevel);
        edit.putInt("virtualizerLevel_video", this.virtualizerLevel);
        edit.putInt("reverb_value_video", this.reverbLevel);
        edit.putInt("vol_pan_video", this.pan);
        edit.putInt("vol_lev_video", this.volume);
        edit.commit();
    }

    /**
     * Clears the video size and registers surfaceCallback, whose surfaceCreated later calls
     * openVideo. Focus is requested so that onKeyDown receives media keys.
     */
    public final void initView() {
        this.videoWidth = 0;
        this.videoHeight = 0;
        getHolder().addCallback(this.surfaceCallback);
        // Older platform versions need push buffers for MediaPlayer output; newer versions set it
        // automatically.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Proceeds only when MainActivity.isFirstRun is set, or when both a URI and a surface exist;
     * otherwise surfaceCreated calls it again later. Any previous player is reset and released
     * first. prepareAsync returns at once and leaves the rest to internalPreparedListener.
     */
    public void openVideo() {
        if (MainActivity.isFirstRun || this.videoUri != null && this.surfaceHolder != null) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            try {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
                // prepared and duration are reset so that control calls made before onPrepared are
                // deferred or return sentinels.
                this.prepared = false;
                this.duration = -1;
                this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
                this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
                this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateListener);
                this.bufferPercentage = 0;
                // isFirstRun selects the plain path string; otherwise the URI is resolved through
                // the context.
                if (MainActivity.isFirstRun) {
                    this.mediaPlayer.setDataSource(this.videoPath);
                } else {
                    this.mediaPlayer.setDataSource(this.context, this.videoUri);
                }
                this.mediaPlayer.setDisplay(this.surfaceHolder);
                // The music stream, so the hardware volume keys adjust playback.
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                this.mediaPlayer.prepareAsync();
                // The session id is available right after the player is created, so the effects
                // can attach before preparation finishes.
                this.audioSessionId = this.mediaPlayer.getAudioSessionId();
                updateMediaController();
                // Load the saved effect settings once, using a temporary equalizer for the level range
                if (!this.equalizerInitialized) {
                    try {
                        this.equalizer = new Equalizer(0, this.audioSessionId);
                        this.minEqLevel = this.equalizer.getBandLevelRange()[0];
                        this.maxEqLevel = this.equalizer.getBandLevelRange()[1];
                        for (int i = 0; i < 5; i++) {
                            // Each band defaults to the equalizer's current level for that band
                            // when nothing is saved.
                            this.eqLevels[i] = this.preferences.getInt("EQ_Value_video" + i, this.equalizer.getBandLevel((short) i));
                        }
                        // Defaults when nothing is saved are: effects on, bass and virtualizer
                        // strength 500, reverb preset 0, pan 50 (centered) and volume 50.
                        this.effectOn = this.preferences.getBoolean("effect_on_video", true);
                        this.bassLevel = (short) this.preferences.getInt("bassLevel_video", 500);
                        this.virtualizerLevel = (short) this.preferences.getInt("virtualizerLevel_video", 500);
                        this.reverbLevel = (short) this.preferences.getInt("reverb_value_video", 0);
                        this.pan = this.preferences.getInt("vol_pan_video", 50);
                        this.volume = this.preferences.getInt("vol_lev_video", 50);
                        this.equalizer.release();
                        this.equalizer = null;
                        // Set only after every read succeeds. An exception leaves it false, so the
                        // next openVideo tries again.
                        this.equalizerInitialized = true;
                    } catch (Exception unused) {
                    }
                }
                // Turning the effects off and then on releases those tied to the previous session
                // and rebuilds them on the new audioSessionId.
                setSoundEffectEnabled(false);
                if (this.effectOn) {
                    setSoundEffectEnabled(true);
                }
            } catch (IOException | IllegalArgumentException unused) {
                // As a failure while playing: the error listener is told.
                this.internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Only a prepared player is stopped. The player object is kept, and the audio effects are
     * released.
     */
    public void stopPlayback() {
        if (this.mediaPlayer != null && this.prepared) {
            this.mediaPlayer.stop();
            setSoundEffectEnabled(false);
        }
    }

    /**
     * Requires a live player. It asks mediaPlayer directly rather than returning the cached
     * audioSessionId.
     */
    @Override
    public int getAudioSessionId() {
        return this.mediaPlayer.getAudioSessionId();
    }

    public int getBassLevel() {
        return this.bassLevel;
    }

    /**
     * Returns the last buffering percentage, or 0 when there is no player. openVideo resets it to
     * 0 for each new player.
     */
    @Override
    public int getBufferPercentage() {
        if (this.mediaPlayer != null) {
            return this.bufferPercentage;
        }
        return 0;
    }

    /**
     * Returns 0 until prepared, so controllers polling early never touch an unprepared player.
     */
    @Override
    public int getCurrentPosition() {
        if (this.mediaPlayer == null || !this.prepared) {
            return 0;
        }
        return this.mediaPlayer.getCurrentPosition();
    }

    /**
     * Returns -1 until prepared. A positive duration is cached. A value of 0 or below from the
     * player, such as the -1 MediaPlayer gives when no duration is known, is requested again on
     * each call.
     */
    @Override
    public int getDuration() {
        if (this.mediaPlayer == null || !this.prepared) {
            this.duration = -1;
            return this.duration;
        }
        if (this.duration > 0) {
            return this.duration;
        }
        this.duration = this.mediaPlayer.getDuration();
        return this.duration;
    }

    public int getPan() {
        return this.pan;
    }

    public short getReverbLevel() {
        return this.reverbLevel;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public Uri getVideoURI() {
        return this.videoUri;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public int getVirtualizerLevel() {
        return this.virtualizerLevel;
    }

    public int getVolume() {
        return this.volume;
    }

    public boolean isEffectOn() {
        return this.effectOn;
    }

    /**
     * Returns 0 until openVideo has read the equalizer range, and getMinEqLevel does the same.
     */
    public int getMaxEqLevel() {
        return this.maxEqLevel;
    }

    public int getMinEqLevel() {
        return this.minEqLevel;
    }

    /**
     * Requires mediaController to be non-null; every caller checks it first.
     */
    public final void toggleMediaController() {
        if (this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }
    }

    /**
     * Returns false until prepared, without calling into the player.
     */
    @Override
    public boolean isPlaying() {
        return this.mediaPlayer != null && this.prepared && this.mediaPlayer.isPlaying();
    }

    /**
     * Back, volume, menu and call keys go straight to the superclass. So does any key before
     * preparation or while there is no player or controller.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.prepared && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL && this.mediaPlayer != null && this.mediaController != null) {
            // Headset hook and play/pause: when playing this pauses; when not playing it starts
            // playback and hides the controller. The key is consumed either way.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (this.mediaPlayer.isPlaying()) {
                    pause();
                    this.mediaController.show();
                } else {
                    start();
                    this.mediaController.hide();
                }
                return true;
            } else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP || !this.mediaPlayer.isPlaying()) {
                toggleMediaController();
            } else {
                pause();
                this.mediaController.show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Takes whatever size the parent's measure spec allows and ignores the video's aspect ratio.
     * The view's shape comes from the layout parameters that centerVideo sets.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /**
     * Returns false, so the view does not claim the gesture and only its first event arrives here.
     * Each touch toggles the controller once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.prepared && this.mediaPlayer != null && this.mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (this.prepared && this.mediaPlayer != null && this.mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    /**
     * Releases the audio effects while paused; start recreates them if effectOn is set.
     * startWhenPrepared is cleared even when nothing was playing, which cancels a pending start.
     */
    @Override
    public void pause() {
        if (this.mediaPlayer != null && this.prepared && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            setSoundEffectEnabled(false);
        }
        this.startWhenPrepared = false;
    }

    /**
     * Before preparation the target is stored and replaces any earlier pending seek. Because 0
     * means none, a pending seek to 0 is never replayed.
     */
    @Override
    public void seekTo(int msec) {
        if (this.mediaPlayer == null || !this.prepared) {
            this.seekWhenPrepared = msec;
        } else {
            this.mediaPlayer.seekTo(msec);
        }
    }

    /**
     * Stores the level even when there is no BassBoost, so the next setSoundEffectEnabled(true)
     * applies it. It is synchronized with the other level setters that write shared effect state.
     */
    public void setBassLevel(int level) {
        synchronized (this) {
            this.bassLevel = (short) level;
            if (this.bassBoost != null) {
                this.bassBoost.setStrength(this.bassLevel);
            }
        }
    }

    /**
     * Only records the flag. The effects change on the next start or openVideo, and saveSettings
     * persists the flag.
     */
    public void setEffectOn(boolean value) {
        this.effectOn = value;
    }

    /**
     * Hides the old controller before the swap. The new one is wired up now only if a player
     * exists; otherwise openVideo wires it.
     */
    public void setMediaController(MediaController controller) {
        if (this.mediaController != null) {
            this.mediaController.hide();
        }
        this.mediaController = controller;
        updateMediaController();
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * The reverb uses priority 1, above the priority 0 given to the other effects, and level
     * selects its preset.
     */
    public void setReverb(short level) {
        synchronized (this) {
            this.reverbLevel = level;
            if (this.reverb == null) {
                // Created lazily and enabled, as the other effects are, so calling this attaches a
                // reverb to the session even while the other effects are off.
                this.reverb = new PresetReverb(1, this.audioSessionId);
                this.reverb.setEnabled(true);
            }
            this.reverb.setPreset(level);
        }
    }

    /**
     * With true, it creates any missing equalizer, bass boost and virtualizer on audioSessionId,
     * pushes every stored level to them, then applies pan, volume and the reverb. With false, it
     * disables and releases all four effects and returns both channels to full gain.
     */
    public void setSoundEffectEnabled(boolean value) {
        int i = 0;
        if (value) {
            if (this.equalizer == null) {
                // A failed equalizer only shows a toast. Band levels are still clamped and stored,
                // and the remaining effects are set up.
                try {
                    this.equalizer = new Equalizer(0, this.audioSessionId);
                    this.equalizer.setEnabled(true);
                } catch (Exception unused) {
                    Toast.makeText(this.context, "load equalizer error", Toast.LENGTH_LONG).show();
                }
            }
            while (i < 5) {
                setEqBandLevel(i, this.eqLevels[i]);
                i++;
            }
            if (this.bassBoost == null) {
                this.bassBoost = new BassBoost(0, this.audioSessionId);
                this.bassBoost.setEnabled(true);
            }
            setBassLevel(this.bassLevel);
            if (this.virtualizer == null) {
                this.virtualizer = new Virtualizer(0, this.audioSessionId);
                this.virtualizer.setEnabled(true);
            }
            setVirtualizerLevel(this.virtualizerLevel);
            setPanAndVolume(this.pan, this.volume);
            setReverb(this.reverbLevel);
        } else {
            if (this.equalizer != null) {
                this.equalizer.setEnabled(false);
                this.equalizer.release();
                this.equalizer = null;
            }
            if (this.bassBoost != null) {
                this.bassBoost.setEnabled(false);
                this.bassBoost.release();
                this.bassBoost = null;
            }
            if (this.virtualizer != null) {
                this.virtualizer.setEnabled(false);
                this.virtualizer.release();
                this.virtualizer = null;
            }
            if (this.reverb != null) {
                this.reverb.setEnabled(false);
                this.reverb.release();
                this.reverb = null;
            }
            // Errors here are ignored, including the case where mediaPlayer is null.
            try {
                this.mediaPlayer.setVolume(1.0f, 1.0f);
            } catch (Exception unused2) {
            }
        }
    }

    /**
     * While MainActivity.isFirstRun is set, the string is kept as a path and opened directly,
     * without clearing the pending seek and start. Otherwise it is parsed as a URI. Any exception
     * is swallowed.
     */
    public void setVideoPath(String path) {
        try {
            if (MainActivity.isFirstRun) {
                this.videoPath = path;
                openVideo();
                requestLayout();
                invalidate();
                return;
            }
            setVideoURI(Uri.parse(path));
        } catch (Exception e) {
        }
    }

    /**
     * Clears the pending seek and start so they do not carry over to the new video. openVideo does
     * nothing while there is no surface, and surfaceCreated opens the video later.
     */
    public void setVideoURI(Uri uri) {
        this.videoUri = uri;
        this.startWhenPrepared = false;
        this.seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Stores the strength even when there is no Virtualizer, so the next
     * setSoundEffectEnabled(true) applies it.
     */
    public void setVirtualizerLevel(int level) {
        synchronized (this) {
            this.virtualizerLevel = (short) level;
            if (this.virtualizer != null) {
                this.virtualizer.setStrength(this.virtualizerLevel);
            }
        }
    }

    /**
     * Before preparation this only marks a pending start. Otherwise it starts the player and, when
     * effectOn is set, rebuilds the effects that pause released.
     */
    @Override
    public void start() {
        if (this.mediaPlayer == null || !this.prepared) {
            this.startWhenPrepared = true;
            return;
        }
        this.mediaPlayer.start();
        if (this.effectOn) {
            setSoundEffectEnabled(true);
        }
        this.startWhenPrepared = false;
    }

    /**
     * Example: with a range of -1500 to 1500, a level of 2000 is stored as 1500 and -2000 as
     * -1500. The clamped value is stored even with no equalizer, so it is saved and applied later.
     */
    public void setEqBandLevel(int band, int level) {
        synchronized (this) {
            // Clamp to the equalizer's supported range
            if (this.minEqLevel > level) {
                this.eqLevels[band] = this.minEqLevel;
            } else if (this.maxEqLevel < level) {
                this.eqLevels[band] = this.maxEqLevel;
            } else {
                this.eqLevels[band] = level;
            }
            if (this.equalizer != null) {
                this.equalizer.setBandLevel((short) band, (short) this.eqLevels[band]);
            }
        }
    }

    /**
     * Anchors the controller to the parent view when there is one, or else to this view. The
     * controller is enabled only once prepared, and onPrepared enables it afterwards.
     */
    public final void updateMediaController() {
        if (this.mediaPlayer != null && this.mediaController != null) {
            this.mediaController.setMediaPlayer(this);
            this.mediaController.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
            this.mediaController.setEnabled(this.prepared);
        }
    }
}
