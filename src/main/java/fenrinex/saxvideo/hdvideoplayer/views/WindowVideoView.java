/*
 * Plays a video on this surface through a MediaPlayer it owns, serves as the control target for a
 * MediaController, and applies audio effects: equalizer, bass boost, virtualizer, preset reverb
 * and pan/volume. initVideoView registers surfaceCallback, and surfaceCreated stores the holder
 * and calls openVideo, which builds a fresh player, wires the callbacks, starts asynchronous
 * preparation and rebuilds the effects. A seek or start requested before preparation is recorded
 * in seekWhenPrepared and startWhenPrepared, then applied by preparedCallback or surfaceChanged
 * once the surface size matches the video size. surfaceDestroyed saves the effect settings to
 * SharedPreferences and releases the player. The static flag MainActivity.isFirstRun selects
 * between a raw path and a Uri as the data source.
 */
package fenrinex.saxvideo.hdvideoplayer.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import app.player.VideoSizeAdjuster;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class WindowVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    /**
     * The effect objects are created by setSoundEffectEnabled(true) or setReverb and are released
     * and nulled by setSoundEffectEnabled(false); the level setters push a value to an effect only
     * while it is non-null.
     */
    public Equalizer equalizer;
    public Virtualizer virtualizer;
    public BassBoost bassBoost;
    public PresetReverb presetReverb;

    public MediaController mediaController;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Whatever is passed here must also be a VideoSizeAdjuster, because videoSizeChangedListener
     * casts it to that type.
     */
    public VideoSizeListener sizeChangeListener;

    public String tag = "VideoView";
    public int audioSessionId = 0;
    public SharedPreferences prefs;

    /**
     * effectOn decides whether openVideo and start rebuild the effects; equalizerInitialized
     * limits the loading of saved settings in openVideo to one successful pass.
     */
    public boolean effectOn = false, equalizerInitialized = false;
    public int pan, volume;
    /**
     * Holds five equalizer band levels, clamped by setBandLevel; the loops in
     * setSoundEffectEnabled, saveEffectSettings and openVideo all assume exactly five bands.
     */
    public int[] bandLevels = new int[5];
    /**
     * Set by preparedCallback and cleared by openVideo; while false, the player queries return
     * defaults and seekTo and start are deferred.
     */
    public boolean prepared;
    /**
     * Read from the equalizer's band level range in openVideo. Until that succeeds both are 0, so
     * setBandLevel stores 0 for every level.
     */
    public short minEQLevel;
    public short maxEQLevel;
    public short bassLevel;
    public short virtualizerLevel;
    public short reverbLevel;

    public Context context;
    /**
     * Caches the duration in ms; -1 means unknown.
     */
    public int duration;

    public SurfaceHolder surfaceHolder = null;

    public MediaPlayer mediaPlayer = null;
    public Uri videoUri;
    public String videoPath = "";

    public int videoWidth;
    public int videoHeight;
    public int screenWidth, screenHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    public int seekWhenPrepared; // seek position to apply once the player is prepared
    /**
     * Set by start() before preparation and consumed once the player can actually start.
     */
    public boolean startWhenPrepared;
    public int bufferPercentage;

    /**
     * Takes the size from the player rather than the arguments and fixes the surface buffer to it,
     * so that surfaceChanged can later see a surface that matches the video.
     */
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();

            if (sizeChangeListener != null)
                ((VideoSizeAdjuster) sizeChangeListener).adjustVideoSize();

            // A zero width or height means the player has no video size to report, so the surface
            // keeps its current size.
            if (videoWidth != 0 && videoHeight != 0)
                getHolder().setFixedSize(videoWidth, videoHeight);
        }
    };

    /**
     * Marks the player prepared and enables the controller. Pending seek and start are applied
     * here only when the video has no size or when the surface already has the video's size.
     * Otherwise surfaceChanged applies them after setFixedSize resizes the surface.
     */
    public MediaPlayer.OnPreparedListener preparedCallback = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            prepared = true;
            if (preparedListener != null)
                preparedListener.onPrepared(mediaPlayer);

            if (mediaController != null)
                mediaController.setEnabled(true);

            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();

            // Resets the static background flag shared with VideoPlayerActivity.
            VideoPlayerActivity.isBackground = false;

            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    if (seekWhenPrepared != 0) {
                        mediaPlayer.seekTo(seekWhenPrepared);
                        seekWhenPrepared = 0;
                    }
                    // When playback is not auto-started but the position is past 0, show(0) keeps
                    // the controller on screen until it is hidden explicitly.
                    if (startWhenPrepared) {
                        mediaPlayer.start();
                        startWhenPrepared = false;
                        if (mediaController != null)
                            mediaController.show();
                    } else if (!isPlaying() && (seekWhenPrepared != 0 || getCurrentPosition() > 0) && mediaController != null)
                        mediaController.show(0);
                }
            } else {
                // With no video size there is no surface resize to wait for, so the pending seek
                // and start are applied immediately.
                if (seekWhenPrepared != 0) {
                    mediaPlayer.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mediaPlayer.start();
                    startWhenPrepared = false;
                }
            }
        }
    };

    /**
     * Hides the controller before forwarding the completion to the registered listener.
     */
    public MediaPlayer.OnCompletionListener completionCallback = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            if (mediaController != null)
                mediaController.hide();
            if (completionListener != null)
                completionListener.onCompletion(mediaPlayer);
        }
    };

    public MediaPlayer.OnErrorListener errorCallback = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            String message = "Error: " + what + "," + extra;

            if (mediaController != null)
                mediaController.hide();

            if (errorListener == null || !errorListener.onError(mediaPlayer, what, extra)) {
                getWindowToken();
            }
            // Returning true tells MediaPlayer that the error was handled, so it does not also
            // call the completion listener.
            return true;
        }
    };

    /**
     * Register a callback to be invoked when the media file
     * is loaded and ready to go.
     *
     * @param l The callback that will be run
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * Register a callback to be invoked when the end of a media file
     * has been reached during playback.
     *
     * @param l The callback that will be run
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    /**
     * Register a callback to be invoked when an error occurs
     * during playback or setup.
     *
     * @param l The callback that will be run
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    /**
     * Stores the last percent reported by the player for getBufferPercentage.
     */
    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer player, int percent) {
            bufferPercentage = percent;
        }
    };

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Records the surface size so that preparedCallback can compare it with the video
            // size.
            surfaceWidth = width;
            surfaceHeight = height;
            boolean sizeMatches = (videoWidth == width && videoHeight == height);
            // This is the deferred path: it runs only once the player is prepared and the surface
            // has reached the video's exact size.
            if (mediaPlayer != null && prepared && sizeMatches) {
                if (seekWhenPrepared != 0) {
                    mediaPlayer.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                // Starts playback whenever the surface matches, whatever startWhenPrepared holds,
                // unless the static VideoPlayerActivity.wasPaused says the user had paused.
                if (!VideoPlayerActivity.wasPaused)
                    mediaPlayer.start();

                if (mediaController != null)
                    mediaController.show();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // The holder must be stored first, because openVideo returns early without one unless
            // isFirstRun is set.
            WindowVideoView.this.surfaceHolder = surfaceHolder;
            openVideo();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Settings are saved before the player and effects go away, so the next openVideo
            // reloads the same levels.
            saveEffectSettings();
            // after we return from this we can't use the surface any more
            WindowVideoView.this.surfaceHolder = null;
            if (mediaController != null)
                mediaController.hide();

            // Reset and release free the native player; nulling it makes every getter fall back to
            // its default.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    };

    /**
     * The context must be stored before initVideoView, which reads display metrics and default
     * preferences from it.
     */
    public WindowVideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public WindowVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initVideoView();
    }

    public WindowVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }

    /**
     * Clamps the level into the range minEQLevel..maxEQLevel. With a range of -1500..1500, level
     * 2000 stores 1500 and -2000 stores -1500. The value is stored even with no equalizer and is
     * applied later by setSoundEffectEnabled(true). band must be 0..4.
     */
    public void setBandLevel(int band, int level) {
        synchronized (this) {
            if (minEQLevel > level)
                bandLevels[band] = minEQLevel;
            else if (maxEQLevel < level)
                bandLevels[band] = maxEQLevel;
            else
                bandLevels[band] = level;

            if (equalizer != null)
                equalizer.setBandLevel((short) band, (short) bandLevels[band]);
        }
    }

    /**
     * Told when the video size changes. Instances passed in must also be VideoSizeAdjuster.
     */
    public interface VideoSizeListener {
        void adjustVideoSize();
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Sizes the view to w by h and centres it with equal margins on opposite sides. For a screen
     * of 1080x1920 and w=1080, h=608: x=0, y=(1920-608)/2=656. Needs RelativeLayout params and a
     * prior setScreenSize call.
     */
    public void centerVideo(int w, int h) {
        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) getLayoutParams());
        lp.height = h;
        lp.width = w;
        int y = (screenHeight - h) / 2;
        int x = (screenWidth - w) / 2;
        lp.setMargins(x, y, x, y);
        setLayoutParams(lp);
    }

    public void setPanAndVolume(int pan, int volume) {
        this.pan = pan;
        this.volume = volume;
        // Requires a live player. Callers reach this only through setSoundEffectEnabled(true),
        // after openVideo or start has created one.
        // Gains follow a constant-power pan law with pan in 0..100 and volume in 0..100. For
        // pan=50 and volume=50, each side gets 50*sqrt(0.75)/100 ≈ 0.433. Pan 0 gives
        // left=volume/100 and right=0. A pan outside 0..100 makes the root argument negative, and
        // the gain becomes NaN.
        mediaPlayer.setVolume(volume * (float) Math.sqrt(1 - pan * pan/10000.0)/100f, volume * (float) Math.sqrt(1 - (100 - pan) * (100 - pan)/10000.0)/100f);
    }

    /**
     * Stops the player without releasing it, then drops the effects and restores full volume;
     * prepared stays true.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            setSoundEffectEnabled(false);
        }
    }

    /**
     * Requires a controller to have been set.
     */
    public final void toggleMediaController() {
        if (mediaController.isShowing())
            mediaController.hide();
        else
            mediaController.show();
    }

    @Override
    public int getAudioSessionId() {
        // Needs a live player.
        return mediaPlayer.getAudioSessionId();
    }

    public int getBassLevel() {
        return bassLevel;
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null)
            return bufferPercentage;

        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared)
            return mediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    /**
     * Caches the first positive duration. Without a prepared player it returns -1 and clears the
     * cache. A non-positive value from the player is queried again on the next call.
     */
    @Override
    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }

        duration = -1;
        return duration;
    }

    public int getPan() {
        return pan;
    }

    public short getReverbLevel() {
        return reverbLevel;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public Uri getVideoURI() {
        return videoUri;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVirtualizerLevel() {
        return virtualizerLevel;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isEffectOn() {
        return effectOn;
    }

    public int getMaxEqLevel() {
        return maxEQLevel;
    }

    public int getMinEqLevel() {
        return minEQLevel;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null && prepared)
            return mediaPlayer.isPlaying();

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are never handled here and go straight to super.
        if (prepared && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL) {
            if (mediaPlayer != null && mediaController != null) {
                // Play/pause and headset hook toggle playback and are consumed. The controller is
                // shown when pausing and hidden when starting.
                if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    if (mediaPlayer.isPlaying()) {
                        pause();
                        mediaController.show();
                    } else {
                        start();
                        mediaController.hide();
                    }
                    return true;
                }

                // Stop while playing pauses; any other key toggles the controller. Both cases
                // still pass the event to super.
                if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP || !mediaPlayer.isPlaying()) {
                    toggleMediaController();
                } else {
                    pause();
                    mediaController.show();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size from the measure specs only, ignoring the video's aspect; centerVideo
        // sets the real size through layout params.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so the touch is not consumed and parent views still receive it.
        if (prepared && mediaPlayer != null && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (prepared && mediaPlayer != null && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    /**
     * MediaController reads canPause, canSeekBackward and canSeekForward to enable its pause,
     * rewind and fast-forward buttons; all three report false.
     */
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

    @Override
    public void pause() {
        // Pausing releases the effects; start rebuilds them when effectOn is set. Clearing
        // startWhenPrepared cancels any pending auto-start.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

            setSoundEffectEnabled(false);
        }
        startWhenPrepared = false;
    }

    @Override
    public void seekTo(int seekPos) {
        // Before preparation the position is kept and applied by preparedCallback or
        // surfaceChanged.
        if (mediaPlayer != null && prepared)
            mediaPlayer.seekTo(seekPos);
        else
            seekWhenPrepared = seekPos;
    }

    /**
     * The level is cast to short, so values outside the short range wrap.
     */
    public void setBassLevel(int level) {
        synchronized (this) {
            bassLevel = (short) level;

            if (bassBoost != null)
                bassBoost.setStrength(bassLevel);
        }
    }

    public void setEffectOn(boolean value) {
        effectOn = value;
    }

    public void setMediaController(MediaController controller) {
        // Hides the old controller before switching, then binds the new one.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    public void setSizeChangeListener(VideoSizeListener listener) {
        sizeChangeListener = listener;
    }

    /**
     * Creates a PresetReverb on session 0 whenever none exists, even when the other effects are
     * off. level is used as the preset index.
     */
    public void setReverb(short level) {
        synchronized (this) {
            reverbLevel = level;

            if (presetReverb == null) {
                presetReverb = new PresetReverb(1, 0);
                presetReverb.setEnabled(true);
            }

            presetReverb.setPreset(level);
        }
    }

    /**
     * false releases all four effects and restores full volume. true creates any missing effect
     * and replays the stored levels through the setters, which also sets pan and volume on the
     * player.
     */
    public void setSoundEffectEnabled(boolean enabled) {
        if (!enabled) {
            if (equalizer != null) {
                equalizer.setEnabled(false);
                equalizer.release();
                equalizer = null;
            }

            if (bassBoost != null) {
                bassBoost.setEnabled(false);
                bassBoost.release();
                bassBoost = null;
            }

            if (virtualizer != null) {
                virtualizer.setEnabled(false);
                virtualizer.release();
                virtualizer = null;
            }

            if (presetReverb != null) {
                presetReverb.setEnabled(false);
                presetReverb.release();
                presetReverb = null;
            }

            // The player may be null here, as after surfaceDestroyed, so any exception is
            // swallowed and the method returns.
            try {
                mediaPlayer.setVolume(1, 1);
                return;
            } catch (Exception e) {
                return;
            }
        }

        try {
            if (equalizer == null) {
                equalizer = new Equalizer(0, 0);
                equalizer.setEnabled(true);
            }
        } catch (Exception e2) {
            // If the equalizer cannot be created, the band loop below still runs and setBandLevel
            // only stores the levels.
            Toast.makeText(context, "load equalizer error", Toast.LENGTH_LONG).show();
        }
        for (int i = 0; i < 5; i++) {
            setBandLevel(i, bandLevels[i]);
        }
        if (bassBoost == null) {
            bassBoost = new BassBoost(0, 0);
            bassBoost.setEnabled(true);
        }
        setBassLevel(bassLevel);
        if (virtualizer == null) {
            virtualizer = new Virtualizer(0, 0);
            virtualizer.setEnabled(true);
        }
        setVirtualizerLevel(virtualizerLevel);
        setPanAndVolume(pan, volume);
        setReverb(reverbLevel);
    }

    /**
     * In isFirstRun mode the raw path goes to openVideo, whose early return does not apply in that
     * mode; otherwise the path is parsed as a Uri. Any exception is dropped.
     */
    public void setVideoPath(String path) {
        try {
            if (MainActivity.isFirstRun) {
                videoPath = path;
                openVideo();
                requestLayout();
                invalidate();
            } else {
                setVideoURI(Uri.parse(path));
            }
        } catch (Exception e) {
        }
    }

    /**
     * A new Uri cancels any pending seek and start before the player is rebuilt.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setVirtualizerLevel(int level) {
        synchronized (this) {
            virtualizerLevel = (short) level;

            if (virtualizer != null)
                virtualizer.setStrength(virtualizerLevel);
        }
    }

    /**
     * Because pause releases the effects, every start rebuilds them when effectOn is set. Before
     * preparation it only records the request.
     */
    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            if (effectOn) {
                setSoundEffectEnabled(effectOn);
            }
            startWhenPrepared = false;
        } else
            startWhenPrepared = true;
    }

    /**
     * Writes the same keys that openVideo reads and commits synchronously; prefs must already be
     * set by initVideoView.
     */
    public void saveEffectSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("effect_on_video", effectOn);
        for (int i = 0; i < 5; i++) {
            editor.putInt("EQ_Value_video" + i, bandLevels[i]);
        }
        editor.putInt("bassLevel_video", bassLevel);
        editor.putInt("virtualizerLevel_video", virtualizerLevel);
        editor.putInt("reverb_value_video", reverbLevel);
        editor.putInt("vol_pan_video", pan);
        editor.putInt("vol_lev_video", volume);
        editor.commit();
    }

    public void openVideo() {
        // Without a Uri or a surface the player cannot be built, so the call waits until
        // surfaceCreated or setVideoURI supplies the missing piece.
        if (!MainActivity.isFirstRun && (videoUri == null || surfaceHolder == null)) {
            return;
        }
        // Any previous player is released so that only one holds the surface and the audio
        // session.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnPreparedListener(this.preparedCallback);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
            // Cleared before preparation so that the getters return defaults until
            // preparedCallback runs.
            this.prepared = false;
            this.duration = -1;
            this.mediaPlayer.setOnCompletionListener(this.completionCallback);
            this.mediaPlayer.setOnErrorListener(this.errorCallback);
            this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateListener);
            this.bufferPercentage = 0;
            if (MainActivity.isFirstRun) {
                this.mediaPlayer.setDataSource(this.videoPath);
            } else {
                this.mediaPlayer.setDataSource(this.context, this.videoUri);
            }
            this.mediaPlayer.setDisplay(this.surfaceHolder);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation runs asynchronously, and preparedCallback fires later on success.
            this.mediaPlayer.prepareAsync();
            this.audioSessionId = this.mediaPlayer.getAudioSessionId();
            attachMediaController();
            // Defaults when no setting is saved: the equalizer's current band levels, bass 500,
            // virtualizer 500, reverb 0, pan 50, volume 50. If this throws, equalizerInitialized
            // stays false and the next open tries again.
            if (!this.equalizerInitialized) {
                // load the saved effect settings once, using a temporary equalizer for the level range and defaults
                try {
                    this.equalizer = new Equalizer(0, this.audioSessionId);
                    this.minEQLevel = this.equalizer.getBandLevelRange()[0];
                    this.maxEQLevel = this.equalizer.getBandLevelRange()[1];
                    for (int i = 0; i < 5; i++) {
                        this.bandLevels[i] = this.prefs.getInt("EQ_Value_video" + i, this.equalizer.getBandLevel((short) i));
                    }
                    this.effectOn = this.prefs.getBoolean("effect_on_video", true);
                    this.bassLevel = (short) this.prefs.getInt("bassLevel_video", 500);
                    this.virtualizerLevel = (short) this.prefs.getInt("virtualizerLevel_video", 500);
                    this.reverbLevel = (short) this.prefs.getInt("reverb_value_video", 0);
                    this.pan = this.prefs.getInt("vol_pan_video", 50);
                    this.volume = this.prefs.getInt("vol_lev_video", 50);
                    this.equalizer.release();
                    this.equalizer = null;
                    this.equalizerInitialized = true;
                } catch (Exception e) {
                }
            }
            // Disabling first releases any effects from the previous player, so enabling builds
            // them fresh with the stored levels.
            setSoundEffectEnabled(false);
            if (this.effectOn) {
                setSoundEffectEnabled(true);
            }
        } catch (IOException | IllegalArgumentException e2) {
            // As a failure while playing: the error callback runs.
            errorCallback.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Registers the surface callback that drives openVideo and release. Focus lets onKeyDown
     * receive keys, and prefs must exist before any save or load.
     */
    public final void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        float density = context.getResources().getDisplayMetrics().density;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Binding happens only once both a player and a controller exist. The anchor is the parent
     * view when there is one, and the controller stays disabled until prepared.
     */
    public final void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(prepared);
        }
    }
}
