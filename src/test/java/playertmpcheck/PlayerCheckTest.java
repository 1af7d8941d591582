package playertmpcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.player.adapter.VideoItem;
import app.player2.DisplayUtil;
import app.player2.MediaPlayerManager;
import app.player2.MediaServiceHandle;
import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.TrimActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;
import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import stubs.media.MediaProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerCheckTest {
    Context app;
    File dir;
    MediaPlayService service;

    File make(String name) throws Exception {
        File f = new File(dir, name);
        FileOutputStream o = new FileOutputStream(f);
        o.write(new byte[100]);
        o.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(f.getPath())), new ShadowMediaPlayer.MediaInfo(125000, 0));
        return f;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "vids");
        dir.mkdirs();
        make("b.mp4"); make("a.mp4"); make("c.mp4");
        MediaProvider.serve(dir);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        service = Robolectric.setupService(MediaPlayService.class);
        service.onStartCommand(null, 0, 0);
        Shadows.shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayService.class), service.onBind(null));
    }

    @Test
    public void displayUtil() {
        System.out.println("DU " + DisplayUtil.getScreenWidth(app) + "x" + DisplayUtil.getScreenHeight(app) + " nav " + DisplayUtil.getNavigationBarHeight(app) + "/" + DisplayUtil.getNavigationBarWidth(app) + " status " + DisplayUtil.getStatusBarHeight(app) + " d " + DisplayUtil.getDensity(app));
        assertTrue(DisplayUtil.getScreenWidth(app) > 0);
        assertTrue(DisplayUtil.getDensity(app) > 0);
    }

    @Test
    public void listAndPlayer() throws Exception {
        List<VideoItem> list = service.getPlayList();
        assertEquals(3, list.size());
        assertEquals("a.mp4", list.get(0).title);
        System.out.println("item0 " + list.get(0).path + " size=" + list.get(0).size + " dur=" + list.get(0).duration);
        Intent i = new Intent(app, VideoPlayerActivity.class);
        i.putExtra("videoPath", list.get(1).path);
        i.putExtra("fileName", list.get(1).title);
        i.putExtra("historySeek", 30000L);
        service.setPlayIndex(1);
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup();
        VideoPlayerActivity a = c.get();
        ShadowLooper.idleMainLooper();
        assertNotNull(a.service);
        a.videoView.surfaceCallback.surfaceCreated(a.videoView.getHolder());
        ShadowLooper.idleMainLooper();
        assertEquals("b.mp4", a.fileNameText.getText().toString());
        assertEquals("02:05", a.durationText.getText().toString());
        assertTrue(a.videoView.isPlaying());
        System.out.println("pos " + a.videoView.getCurrentPosition());
        a.playPauseButton.performClick();
        assertFalse(a.videoView.isPlaying());
        a.nextButton.performClick();
        assertEquals("c.mp4", a.fileNameText.getText().toString());
        a.nextButton.performClick();
        assertEquals("a.mp4", a.fileNameText.getText().toString());
        a.prevButton.performClick();
        assertEquals("c.mp4", a.fileNameText.getText().toString());
        a.lockButton.performClick();
        assertFalse(a.seekBar.isEnabled());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.lockButton.performClick();
        a.videoView.surfaceCallback.surfaceCreated(a.videoView.getHolder());
        ShadowLooper.idleMainLooper();
        // completion at end of list
        a.videoView.completionListener.onCompletion(a.videoView.mediaPlayer);
        android.content.SharedPreferences p = app.getSharedPreferences("video_player", 0);
        assertEquals(list.get(2).path, p.getString("historyPath", ""));
        assertEquals(0L, p.getLong("historySeek", -1));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(list.get(2).path, p.getString("historyPath", ""));
    }

    @Test
    public void popup() throws Exception {
        List<VideoItem> list = service.getPlayList();
        service.createPopup(list.get(0).path, list.get(0).title);
        assertEquals("a.mp4", service.filename.getText().toString());
        service.vv.surfaceCallback.surfaceCreated(service.vv.getHolder());
        ShadowLooper.idleMainLooper();
        assertTrue(service.vv.isPlaying());
        service.vv.videoWidth = 1920; service.vv.videoHeight = 1080;
        new app.player.VideoSizeAdjuster(service).adjustVideoSize();
        int w0 = service.mwmParams.width, h0 = service.mwmParams.height;
        System.out.println("popup " + w0 + "x" + h0 + " now " + service.nowWidth + "x" + service.nowHeight);
        long t = SystemClock.uptimeMillis();
        service.zoomImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        service.lastTouchTime = 0;
        service.zoomImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 100, 0));
        System.out.println("zoomed " + service.mwmParams.width + "x" + service.mwmParams.height);
        assertEquals(w0 + 100, service.mwmParams.width);
        service.zoomImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 100, 0));
        service.lastTouchTime = 0;
        service.zoomImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        service.zoomImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 100, 0));
        assertEquals(w0 + 100, service.mwmParams.width);
        service.zoomImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 100, 0));
        int x0 = service.mwmParams.x;
        service.popupView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        service.popupView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 90, 0));
        assertEquals(x0 + 30, service.mwmParams.x);
        service.playImage.performClick();
        assertFalse(service.vv.isPlaying());
        service.fullScreenImage.performClick();
        assertNull(service.popupView);
        Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
        System.out.println("fullscreen " + next);
        // broadcasts on the background player
        service.startPlayback(list.get(2).path, list.get(2).title);
        ShadowLooper.idleMainLooper();
        assertTrue(service.mMedia.isPlaying());
        app.sendBroadcast(new Intent("pi_play"));
        ShadowLooper.idleMainLooper();
        assertFalse(service.mMedia.isPlaying());
        service.pIndex = 2;
        app.sendBroadcast(new Intent("pi_next"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, service.pIndex);
        assertTrue(service.isStoped);
        app.sendBroadcast(new Intent("pi_exit"));
        ShadowLooper.idleMainLooper();
        System.out.println("exit saved " + app.getSharedPreferences("video_player", 0).getString("historyPath", ""));
    }

    @Test
    public void rename() throws Exception {
        Activity act = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        act.setTheme(R.style.AppTheme);
        final boolean[] unbound = {false};
        File f = new File(dir, "b.mp4");
        c.x.v.a(act, f.getPath(), "b.mp4", new MediaServiceHandle() { public void unbind() { unbound[0] = true; } });
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        EditText et = findEdit(d);
        assertEquals("b", et.getText().toString());
        et.setText("a");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(f.exists());
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        c.x.v.a(act, f.getPath(), "b.mp4", new MediaServiceHandle() { public void unbind() { unbound[0] = true; } });
        ShadowLooper.idleMainLooper();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(d).setText("holiday");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(f.exists());
        assertTrue(new File(dir, "holiday.mp4").exists());
        assertTrue(unbound[0]);
        service.loadVideoList();
        boolean found = false;
        for (VideoItem it : service.getPlayList()) if (it.path.endsWith("holiday.mp4")) found = true;
        assertTrue(found);
        c.x.v.a(act, new File(dir, "c.mp4").getPath(), "c.mp4", null);
        ShadowLooper.idleMainLooper();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }

    EditText findEdit(AlertDialog d) {
        return findEditIn(d.getWindow().getDecorView());
    }

    EditText findEditIn(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { EditText e = findEditIn(g.getChildAt(i)); if (e != null) return e; }
        }
        return null;
    }

    @Test
    public void trim() throws Exception {
        Intent i = new Intent(app, TrimActivity.class);
        i.putExtra("media_item_path", new File(dir, "a.mp4").getPath());
        TrimActivity a = Robolectric.buildActivity(TrimActivity.class, i).setup().get();
        K4LVideoTrimmer t = (K4LVideoTrimmer) a.findViewById(R.id.timeLine);
        t.save();
        ShadowLooper.idleMainLooper();
        assertNotNull(a.waitDialog);
        File out = new File(Environment.getExternalStorageDirectory(), "VideoPlayerLiteCutter");
        System.out.println("trim out " + java.util.Arrays.toString(out.list()));
        for (int k = 0; k < 50 && !a.isFinishing(); k++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }
        assertTrue(a.isFinishing());
        boolean refresh = false;
        for (Intent b : shadowOf((android.app.Application) app).getBroadcastIntents()) if ("refresh".equals(b.getAction())) refresh = true;
        assertTrue(refresh);
        // cancel path
        TrimActivity a2 = Robolectric.buildActivity(TrimActivity.class, i).setup().get();
        ((K4LVideoTrimmer) a2.findViewById(R.id.timeLine)).save();
        ShadowLooper.idleMainLooper();
        System.out.println("a2 finishing before cancel " + a2.isFinishing());
    }
}
