/*
 * Plays videos from the device's MediaStore list in two ways. One is background playback through a
 * single MediaPlayer with an ongoing notification; the other is a floating overlay window that
 * hosts a WindowVideoView. Background play runs from startPlayback through prepareAsync to
 * preparedListener, which seeks to the stored "historySeek" position and starts the 50 ms progress
 * loop that reposts notification 11. Completion moves on through playNext, and the notification
 * buttons come back as broadcasts to mReceiver. The playlist and index are static fields that
 * binders reach through LocalBinder, and the "video_player" preferences keep historyPath, fileName
 * and historySeek between sessions.
 */
package fenrinex.saxvideo.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.player.CompletionListener;
import app.player.PlayInPlayerClickListener;
import app.player.PreparedListener;
import app.player.ZoomTouchListener;
import app.player.ServicePlayClickListener;
import app.player.ServiceTouchListener;
import app.player.StopClickListener;
import app.player.VideoSizeAdjuster;
import app.player.adapter.VideoItem;
import app.player2.DisplayUtil;

import fenrinex.saxvideo.hdvideoplayer.views.WindowVideoView;

public class MediaPlayService extends Service {
    /**
     * Static, so every instance of the service sees the same list; onStartCommand replaces it with
     * a fresh MediaStore query each time the service is started.
     */
    public static List<VideoItem> playList;
    /**
     * Index into playList; the clamps in playCurrent and savePlaybackState turn it into -1 when
     * the list is empty, and -1 then means there is nothing to play or save.
     */
    public static int pIndex;
    /**
     * Raw pointer coordinates: resizeWindow widens the window by xInScreen - xInView, and
     * dragWindow moves it by the x and y differences.
     */
    public float xInScreen;
    public float yInScreen;
    public float xInView;
    public float yInView;
    public MediaPlayer mMedia;
    public WindowManager.LayoutParams mwmParams;
    public ImageView playImage;
    public SharedPreferences prefs;
    public RelativeLayout bar;
    public TextView filename;
    public WindowVideoView videoView;
    public WindowManager windowManager;
    public ImageView zoomImage;
    /**
     * Window size in dp, used both as the aspect ratio for resizing and as the minimum size;
     * removePopup resets it to basicWidth x basicHeight.
     */
    public int nowHeight;
    public int nowWidth;
    public int screenHeight;
    public int screenWidth;
    public View popupView;
    public float density;
    public ImageView fullScreenImage;
    public String historyPath;
    public ArrayMap<Object, Object> cache;
    public String fileName;
    public String filePath;
    /**
     * Default window size in dp; at density 2.0 dpToPx turns 300 x 250 into 600 x 500 px.
     */
    public int basicHeight = 250;
    public int basicWidth = 300;
    public boolean touchConsumed = false;
    public long touchUpTime = 0L;
    public long historySeekPosition = 0L;
    public boolean notificationSign = false;
    public boolean isFullScreen = false;
    public boolean isLoading = false;
    public boolean isPopupPlay = false;
    public boolean isHidden = false;
    public long lastTouchTime = 0L;
    public boolean isStopped = false;
    public boolean isSwitching = false;
    /**
     * True from onPrepared until the player is replaced or stopped: only then may it start.
     */
    public boolean isPrepared = false;
    /**
     * Each finished item moves on to the next, so the list plays through until playNext reaches
     * its end.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playNext();
        }
    };
    /**
     * Message codes: 1 hides the bar and buttons but keeps the zoom handle, 2 reapplies the
     * displayType scaling, 3 shows everything, and 4 hides everything.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setControlsHidden(true, false);
                    break;
                case 2:
                    applySizeChange(displayType);
                    break;
                case 3:
                    setControlsHidden(false, false);
                    break;
                case 4:
                    setControlsHidden(true, true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The seek happens before start, so playback resumes at the stored position, for example 90000
     * ms resumes at 01:30; playNext stores 0 before moving to a new item.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            isPrepared = true;
            handler.postDelayed(runnable, 50);
            mp.seekTo((int) prefs.getLong("historySeek", 0));
            mp.start();
        }
    };

    /**
     * Progress loop: each run refreshes notification 11 and reposts itself only while the player
     * is playing, so pausing or completing ends it, and resuming callers must post it again.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            format(mMedia.getCurrentPosition() / 1000);
            updateProgress();
            if (mMedia.isPlaying()) {
                handler.postDelayed(runnable, 50);
            }
        }
    };

    /**
     * Receives the three notification actions that controlIntent builds; pi_exit saves the
     * position, removes the notification and pauses without releasing the player.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "pi_play":
                    togglePlayPause();
                    break;
                case "pi_next":
                    // 播放下一个,如果已经是最后一首则停止
                    playNext();
                    break;
                case "pi_exit":
                    savePlaybackState();
                    setLoading(false);
                    break;
            }
        }
    };

    /**
     * Scaling mode for applySizeChange: 0 fits the video inside the area, 1 stretches it, 2
     * matches the window's own size and 3 crops to fill; the default is 2.
     */
    public int displayType = 2;
    public LocalBinder binder = new LocalBinder();
    public long touchDownTime = 0L;

    /**
     * Turns seconds into mm:ss, or hh:mm:ss once an hour is reached; 125 gives "02:05" and 3725
     * gives minute 62, hour 1, minute_s 2 and second 5, so "01:02:05". Hours do not wrap at 24.
     */
    public String format(int value) {
        String result = "";
        int minute = value / 60;
        int hour = minute / 60;
        int second = value % 60;
        int minute_s = minute % 60;
        if (hour > 0) {
            result = String.format("%02d:%02d:%02d", hour, minute_s, second);
        } else {
            result = String.format("%02d:%02d", minute_s, second);
        }
        return result;
    }

    /**
     * Requires mMedia to be non-null in both branches. Past the end of the list, pIndex stays on
     * the last item, and isStopped makes savePlaybackState store position 0. Without a list, it
     * stores the current position and stops.
     */
    public void playNext() {
        if (playList != null) {
            pIndex += 1;
            // Clamp example: with 3 items and pIndex 2, the increment gives 3, which is set back
            // to 2 so the index still names a real item.
            if (pIndex >= playList.size()) {
                pIndex = playList.size() - 1;
                // only a prepared player can stop: one that is preparing or failed to open has
                // nothing to stop
                if (isPrepared) {
                    mMedia.stop();
                }
                isPrepared = false;
                isStopped = true;
                setLoading(false);
                // 如果没有下一首了，删除通知，停止播放
                handler.removeCallbacks(runnable);
                notificationSign = false;
                ((NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE)).
                        cancel(11);
                return;
            } else {
                isStopped = false;
                VideoItem currentVideo = playList.get(pIndex);
                String path = currentVideo.path;
                String title = currentVideo.title;
                // Clears the stored position so preparedListener starts the new item at 0 instead
                // of at the previous item's position.
                prefs.edit().putLong("historySeek", 0L).commit();
                prefs.edit().putLong("historySeek", 0L).commit();
                startPlayback(path, title);
            }
        } else {

            // With no list, it keeps the current position for the next prepare and stops; the
            // single progress run posted afterwards refreshes the notification once and does not
            // reschedule, since the player is no longer playing.
            isStopped = false;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("historySeek", mMedia.getCurrentPosition());
            edit.commit();
            mMedia.stop();
            isPrepared = false;
            handler.postDelayed(runnable, 100);
        }
    }

    /**
     * Does nothing before a player exists, and starts none that is still preparing, failed to
     * open or was stopped at the end of the list. Resuming must re-post the progress loop, because
     * the loop stops rescheduling once paused.
     */
    public void togglePlayPause() {
        if (mMedia == null) {
            return;
        }
        if (mMedia.isPlaying()) {
            mMedia.pause();
        } else if (isPrepared) {
            mMedia.start();
            handler.postDelayed(runnable, 100);
        }
    }

    /**
     * Stops the progress loop, cancels notification 11, and stores the position together with the
     * current item's path and title. Then it pauses a playing player without releasing it.
     * Whenever a player exists, playList must be non-null. If the list is empty, pIndex becomes -1
     * and nothing is committed, not even the seek value.
     */
    public void savePlaybackState() {
        handler.removeCallbacks(runnable);
        notificationSign = false;
        ((NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE)).
                cancel(11);
        // Without a player there is no position, so nothing is written to the preferences.
        if (mMedia != null) {
            if (pIndex >= playList.size()) {
                pIndex = playList.size() - 1;
            }
            SharedPreferences.Editor edit = prefs.edit();
            if (isStopped) {
                edit.putLong("historySeek", 0);
            } else {
                edit.putLong("historySeek", mMedia.getCurrentPosition());
            }
            if (pIndex != -1) {
                edit.putString("historyPath", playList.get(pIndex).path);
                edit.putString("fileName", playList.get(pIndex).title);
                edit.commit();
            }
            if (mMedia.isPlaying()) {
                mMedia.pause();
            }
        }
    }

    /**
     * Screen height minus the navigation bar; setFullScreen uses it as the largest window height.
     */
    public final int getAvailableHeight() {
        return screenHeight - DisplayUtil.getNavigationBarHeight(this);
    }

    public List<VideoItem> getPlayList() {
        return playList;
    }

    public int getPlayIndex() {
        return pIndex;
    }

    /**
     * The full screen width is the largest width the overlay window may take.
     */
    public final int getMaxWidth() {
        return screenWidth;
    }

    /**
     * Queries external videos sorted by title and builds one VideoItem per row, then replaces the
     * static playList. A null cursor yields an empty list, and getColumnIndexOrThrow throws
     * IllegalArgumentException if a column is missing.
     */
    public List<VideoItem> loadVideoList() {

        cache.clear();
        ArrayList<VideoItem> videos = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(new VideoItem(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
            }
            cursor.close();
        }
        playList = videos;
        return videos;
    }

    public boolean isNotificationShown() {
        return notificationSign;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Clamps the index first, so an index set past the end plays the last item; with an empty list
     * the index becomes -1 and nothing starts.
     */
    public void playCurrent() {
        if (pIndex >= playList.size()) {
            pIndex = playList.size() - 1;
        }
        if (pIndex != -1) {
            VideoItem currentVideo = playList.get(pIndex);
            startPlayback(currentVideo.path, currentVideo.title);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The preferences, window manager, screen size and density are set here, before any popup or
     * playback code reads them; dpToPx returns 0 until density is set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        cache = new ArrayMap<>();
        prefs = getSharedPreferences("video_player", MODE_PRIVATE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        updateScreenSize();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("pi_play");
        filter.addAction("pi_next");
        filter.addAction("pi_exit");
        registerReceiver(mReceiver, filter);
        density = DisplayUtil.getDensity(this);
        // the channel of notification 11 (updateProgress)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("play", getString(R.string.play_background), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * savePlaybackState still reads the player, so the release must come after it. A floating
     * window still showing goes with the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        removePopup();
        savePlaybackState();
        if (mMedia != null) {
            mMedia.reset();
            mMedia.release();
            mMedia = null;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playList = loadVideoList();
        return START_NOT_STICKY;
    }

    /**
     * Reads the position from videoView before the view is detached, because videoView is cleared
     * right after.
     */
    public void removePopup() {
        nowWidth = basicWidth;
        nowHeight = basicHeight;
        if (popupView != null) {
            historySeekPosition = videoView.getCurrentPosition();
            windowManager.removeView(popupView);
            setHidden(false);
            videoView = null;
            popupView = null;
            isPopupPlay = false;
        }
    }

    /**
     * Clears the loading flag, then saves the position, which pauses the player but keeps it for a
     * later resume.
     */
    public void stopPlayback() {
        isLoading = false;
        savePlaybackState();
    }

    /**
     * Releases any previous player so only one exists at a time. onPrepared starts playback. If
     * setDataSource throws IOException, the error is logged and background play ends.
     */
    public final void startPlayback(String currentPath, String currentName) {
        isLoading = true;
        isPrepared = false;
        this.filePath = currentPath;
        this.fileName = currentName;
        // reset and then release free the old player's resources before a new one is created, so
        // at most one MediaPlayer is held in mMedia.
        if (mMedia != null) {
            mMedia.reset();
            mMedia.release();
            mMedia = null;
        }
        try {
            mMedia = new MediaPlayer();
            mMedia.setOnPreparedListener(preparedListener);
            mMedia.setOnCompletionListener(completionListener);
            mMedia.setDataSource(this, Uri.parse(currentPath));
            mMedia.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            setLoading(false);
        }
    }

    /**
     * Replaces any existing popup, then restores the saved position only when the path matches the
     * stored historyPath, and otherwise uses 0. It builds the overlay view, connects its controls
     * to the listener classes, and adds it at the top right at the basic size converted to px.
     */
    public void createPopup(String path, String fileName) {
        removePopup();
        historyPath = prefs.getString("historyPath", "");
        if (!historyPath.equals(path)) {
            historySeekPosition = 0L;
            Toast.makeText(this, "hitoryPosition:==" + historySeekPosition, Toast.LENGTH_SHORT).show();
        } else {
            historySeekPosition = prefs.getLong("historySeek", 0);
        }
        // The view is inflated with no parent because WindowManager.addView attaches it directly
        // as a top-level window.
        popupView = LayoutInflater.from(MediaPlayService.this).inflate(R.layout.popup_window_view, null);
        videoView = (WindowVideoView) popupView.findViewById(R.id.window_video);
        videoView.setSizeChangeListener(new VideoSizeAdjuster(this));
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
        bar = (RelativeLayout) popupView.findViewById(R.id.videoview_bar);
        playImage = (ImageView) popupView.findViewById(R.id.play_img);
        filename = (TextView) popupView.findViewById(R.id.mediacontroller_file_name);
        ImageView backImage = (ImageView) popupView.findViewById(R.id.back_img);
        fullScreenImage = (ImageView) popupView.findViewById(R.id.full_img);
        zoomImage = (ImageView) popupView.findViewById(R.id.zoom_img);
        filename.setText(fileName);
        playImage.setOnClickListener(new ServicePlayClickListener(this));
        zoomImage.setOnTouchListener(new ZoomTouchListener(this));
        backImage.setOnClickListener(new StopClickListener(this));
        fullScreenImage.setOnClickListener(new PlayInPlayerClickListener(this, path, fileName));

        popupView.setOnTouchListener(new ServiceTouchListener(this));
        mwmParams = new WindowManager.LayoutParams();
        mwmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        mwmParams.gravity = Gravity.TOP | Gravity.RIGHT; // 调整悬浮窗口至右上角

        // Not focusable, so key input keeps going to whatever window is underneath;
        // FLAG_LAYOUT_IN_SCREEN places the window relative to the whole screen.
        mwmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mwmParams.width = dpToPx(basicWidth);
        mwmParams.height = dpToPx(basicHeight);

        int LAYOUT_FLAG;
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; both types need the
        // draw-over-other-apps permission, and addView fails without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // mwmParams is what resizeWindow, setFullScreen and applySizeChange read and modify later.
        mwmParams.type = LAYOUT_FLAG;

        windowManager.addView(popupView, mwmParams);

        setHidden(true);

    }

    /**
     * Computes a px box from nowWidth x nowHeight dp, widened by the navigation bar in full screen
     * or made taller by the status bar otherwise, and compares aspect ratios by cross-multiplying
     * to avoid division. Scaling is skipped while the video size is still 0. Fit example: box 600
     * x 540 with video 1920 x 1080 gives 540*1920 = 1,036,800 > 600*1080 = 648,000, so the height
     * becomes 600*1080/1920 = 337.
     */
    public void applySizeChange(int type) {
        if (videoView != null) {
            displayType = type;
            int videoWidth = videoView.getVideoWidth();
            int videoHeight = videoView.getVideoHeight();
            switch (type) {
                case 0:
                    // fit the whole video inside the area
                    if (isFullScreen) {
                        int navigationBarHeight = DisplayUtil.getNavigationBarHeight(this);
                        int width = dpToPx(nowWidth);
                        int height = dpToPx(nowHeight);
                        width = width + navigationBarHeight;
                        if (videoWidth > 0 && videoHeight > 0) {
                            if (height * videoWidth > width * videoHeight) {
                                height = (width * videoHeight) / videoWidth;
                            } else if (height * videoWidth < width * videoHeight) {
                                width = (height * videoWidth) / videoHeight;
                            }
                        }

                        videoView.centerVideo(width, height);

                    } else {
                        int height = dpToPx(nowHeight);
                        int width = dpToPx(nowWidth);
                        height = height + DisplayUtil.getStatusBarHeight(this);
                        if (videoWidth > 0 && videoHeight > 0) {
                            if (height * videoWidth > width * videoHeight) {
                                height = (width * videoHeight) / videoWidth;
                            } else if (height * videoWidth < width * videoHeight) {
                                width = (height * videoWidth) / videoHeight;
                            }
                        }
                        videoView.centerVideo(width, height);
                    }
                    break;
                case 1:
                    // stretch to the whole area
                    if (isFullScreen) {
                        int width = dpToPx(nowWidth);
                        int height = dpToPx(nowHeight);

                        width = width + DisplayUtil.getNavigationBarHeight(this);
                        videoView.centerVideo(width, height);

                    } else {
                        int height = dpToPx(nowHeight);
                        int width = dpToPx(nowWidth);
                        height = height + DisplayUtil.getStatusBarHeight(this);
                        videoView.centerVideo(width, height);
                    }
                    break;
                case 2:
                    videoView.centerVideo(mwmParams.width, mwmParams.height);
                    break;

                // Same box with crop: the else-if branch applies, and the width becomes
                // 540*1920/1080 = 960, which is wider than the box, so the sides are cut off.
                case 3:
                    // fill the area, cropping the video
                    if (isFullScreen) {
                        int width = dpToPx(nowWidth);
                        width = width + DisplayUtil.getNavigationBarHeight(this);
                        int height = dpToPx(nowHeight);
                        if (videoWidth > 0 && videoHeight > 0) {
                            if (height * videoWidth < width * videoHeight) {
                                height = (width * videoHeight) / videoWidth;
                            } else if (height * videoWidth > width * videoHeight) {
                                width = (height * videoWidth) / videoHeight;
                            }
                        }
                        videoView.centerVideo(width, height);

                    } else {
                        int width = dpToPx(nowWidth);
                        int height = dpToPx(nowHeight);
                        height = height + DisplayUtil.getStatusBarHeight(this);
                        if (videoWidth > 0 && videoHeight > 0) {
                            if (height * videoWidth < width * videoHeight) {
                                height = (width * videoHeight) / videoWidth;
                            } else if (height * videoWidth > width * videoHeight) {
                                width = (height * videoWidth) / videoHeight;
                            }
                        }
                        videoView.centerVideo(width, height);
                    }
                    break;
            }
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Offsets the window by how far the pointer is from its in-view anchor; the gravity drops
     * RIGHT, so later x values are no longer measured from the right edge.
     */
    public void dragWindow(WindowManager.LayoutParams params) {
        if (popupView != null) {
            params.gravity = Gravity.TOP;
            params.x = params.x + (int) (xInScreen
                    - xInView);
            params.y = params.y + (int) (yInScreen
                    - yInView);
            windowManager.updateViewLayout(popupView, params);
        }
    }

    public void openPopup(String path, String fileName) {
        createPopup(path, fileName);
    }

    /**
     * No bounds check here; playCurrent and savePlaybackState clamp the index when they use it.
     */
    public void setPlayIndex(int playIndex) {
        this.pIndex = playIndex;
    }

    /**
     * controlsHidden controls the bar, full-screen and play buttons. zoomHidden separately controls
     * the zoom handle.
     */
    public void setControlsHidden(boolean controlsHidden, boolean zoomHidden) {
        bar.setVisibility(controlsHidden ? View.GONE : View.VISIBLE);
        fullScreenImage.setVisibility(controlsHidden ? View.GONE : View.VISIBLE);
        playImage.setVisibility(controlsHidden ? View.GONE : View.VISIBLE);
        zoomImage.setVisibility(zoomHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * xInScreen is set before the resize and xInView after it, so each move event applies only the
     * distance moved since the previous event and not the total drag.
     */
    public void handleZoomTouch(MotionEvent event) {
        xInScreen = event.getRawX();
        resizeWindow(mwmParams);
        xInView = event.getRawX();
    }

    /**
     * The new width is the old width plus the drag delta, and the height keeps the
     * nowHeight:nowWidth ratio; for example, 300 x 250 dp and a width of 600 + 60 = 660 px gives
     * 550 px. The size is rejected if it would be taller than the available height, wider than the
     * screen, or smaller than the base size in px.
     */
    public void resizeWindow(WindowManager.LayoutParams params) {
        if (popupView != null) {
            params.gravity = Gravity.TOP;
            int widthOrigin = params.width;
            int heightOrigin = params.height;
            videoView.setScreenSize(widthOrigin, heightOrigin);
            int width = (int) (widthOrigin + (xInScreen
                    - xInView));
            int height = (nowHeight * width) / nowWidth;
            if (height > screenHeight - DisplayUtil.getNavigationBarHeight(this)) {
                return;
            }
            if (width > screenWidth||height < dpToPx(nowHeight)||width < dpToPx(nowWidth)) {
                return;
            }
            params.width = width;
            params.height = height;
            updateWindowLayout(params);
        }
    }


    /**
     * Message 2 arrives 60 ms later, so applySizeChange rescales the video against the window size
     * just applied.
     */
    public void updateWindowLayout(WindowManager.LayoutParams params) {
        windowManager.updateViewLayout(popupView, params);
        handler.sendEmptyMessageDelayed(2, 60);
    }

    /**
     * Rereads the screen size, then picks a new window size: leaving full screen caps the width at
     * the screen width, entering it caps the height at the available height, and otherwise the
     * width is kept with the height derived from it and capped. resizeWindow then validates and
     * applies that size.
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        updateScreenSize();
        final WindowManager.LayoutParams params = mwmParams;

        if (popupView != null) {
            params.gravity = Gravity.TOP;
            int widthOrigin = params.width;
            int height = params.height;
            int maxWidth = getMaxWidth();
            int maxHeight = getAvailableHeight();
            if (!isFullScreen && widthOrigin > maxWidth) {
                params.width = maxWidth;
                params.height = (nowHeight * maxWidth) / nowWidth;
            } else if (isFullScreen && height > maxHeight) {
                params.width = (nowWidth * maxHeight) / nowHeight;
                params.height = maxHeight;
            } else {
                params.width = widthOrigin;
                int newHeight = (nowHeight * widthOrigin) / nowWidth;
                params.height = newHeight > maxHeight ? maxHeight : newHeight;
            }

            resizeWindow(params);
        }
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setPlayList(List<VideoItem> playList) {
        this.playList = playList;
    }

    /**
     * Falls back to index 0 when the list is null or empty or no item matches; the first item with
     * an equal path wins.
     */
    public void selectByPath(String path) {
        pIndex = 0;
        if (playList != null && playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).path.equals(path)) {
                    pIndex = i;
                    return;
                }
            }
        }
    }

    /**
     * Called in onCreate and again by setFullScreen, so the limits follow rotation changes that
     * happen in between.
     */
    public final void updateScreenSize() {
        screenWidth = DisplayUtil.getScreenWidth(this);
        screenHeight = DisplayUtil.getScreenHeight(this);
    }

    /**
     * Adds 0.5 before truncating, which rounds half up for positive values: at density 2.75, 250
     * dp is 687.5 + 0.5 = 688 px.
     */
    public int dpToPx(float dp) {
        return (int) (density * dp + 0.5);
    }

    /**
     * Posts notification 11 for background play: the file's name, its position, and the
     * play/pause, next and exit controls that mReceiver handles.
     */
    public final void updateProgress() {
        // Rebuilt on every progress run, so the first action's icon follows isPlaying. The "play"
        // channel made in onCreate must exist on Android O and later, and setOngoing keeps the
        // user from swiping the notification away.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "play")
                .setSmallIcon(R.mipmap.icon_128)
                .setContentTitle(fileName)
                .setContentText(format(mMedia.getCurrentPosition() / 1000))
                .setOngoing(true)
                .addAction(mMedia.isPlaying() ? R.drawable.mediacontroller_pause : R.drawable.mediacontroller_play,
                        getString(R.string.play_pause), controlIntent("pi_play"))
                .addAction(R.drawable.ic_next, getString(R.string.next), controlIntent("pi_next"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.exit), controlIntent("pi_exit"));
        manager.notify(11, builder.build());
        notificationSign = true;
    }

    /**
     * A broadcast of the given action for mReceiver, limited to this package.
     */
    public final PendingIntent controlIntent(String action) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * In-process binder that hands clients the service object itself, so they can call its public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public MediaPlayService service = MediaPlayService.this;

        public MediaPlayService getService() {
            return service;
        }
    }
}
