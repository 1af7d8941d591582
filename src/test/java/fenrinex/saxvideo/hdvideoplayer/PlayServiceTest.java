/*
 * Tests MediaPlayService: its static playlist, the floating overlay window opened by the player's
 * window button, and background play with a notification whose three actions drive the service's
 * MediaPlayer. setUp writes two videos and starts MainActivity. openRow taps a Videos tab row and
 * plays it for about two seconds so a history position is saved. openWindow or the play_background
 * menu item then hands playback to host.service. Window views are checked through the window
 * manager's shadow, and in some tests the service's players are made to fail on calls made in the
 * wrong state.
 */
package fenrinex.saxvideo.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import app.player.adapter.VideoItem;
import app.videos.VideoFragment;
import host.AppTestBase;
import host.Host;
import host.TestVideos;

/** The player service, its floating window and background play. */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest extends AppTestBase {
    /**
     * zoo has the older date, yet apple comes first by title.
     */
    File zoo, apple;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        File folder = tmp.newFolder("videos");
        // The numbers after the name are duration in ms, width, height, size in bytes and a time
        // in ms.
        zoo = TestVideos.write(folder, "zoo.mp4", 60_000, 640, 360, 4000, 1_600_000_000_000L);
        apple = TestVideos.write(folder, "apple.mp4", 50_000, 320, 240, 2000, 1_600_000_100_000L);
        host = new Host(folder);
        host.start(new Intent(host.app, MainActivity.class));
        // Mode 0 is MODE_PRIVATE; the app keeps historyPath and historySeek in this file.
        prefs = host.app.getSharedPreferences("video_player", 0);
    }

    /** Taps a row of the Videos tab: apple, zoo. */
    void tapRow(int row) {
        ListView list = ((VideoFragment) MainActivity.pagerAdapter.getFragment(0)).listView;
        // Rows are in title order: 0 is apple, 1 is zoo.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** The player a row's tap starts, after it played for two seconds. */
    VideoPlayerActivity openRow(int row) {
        tapRow(row);
        VideoPlayerActivity p = (VideoPlayerActivity) host.follow();
        // 2300 ms leaves the saved position above the 1000 ms the tests expect.
        host.run(2300);
        return p;
    }

    /** A row's player hands over to the floating window through its window button. */
    MediaPlayService openWindow(int row) {
        VideoPlayerActivity p = openRow(row);
        // The overlay permission is granted before the click.
        ShadowSettings.setCanDrawOverlays(true);
        p.windowButton.performClick();
        assertTrue(p.isFinishing());
        host.run(600); // the finished player goes, MainActivity resumes, the window plays
        return host.service;
    }

    boolean shown(View v) {
        Object wm = host.app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views currently added to the window manager, so a removed view is
        // no longer there.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(v);
    }

    void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Drags the zoom handle by dx and returns the window's width x height. */
    String zoom(MediaPlayService s, int dx) throws InterruptedException {
        Thread.sleep(70); // the handle takes one move per 65 ms of wall-clock time
        touch(s.zoomImage, MotionEvent.ACTION_DOWN, 100, 300);
        touch(s.zoomImage, MotionEvent.ACTION_MOVE, 100 + dx, 300);
        touch(s.zoomImage, MotionEvent.ACTION_UP, 100 + dx, 300);
        host.run(100);
        // Returns the service's window params after the drag, as width x height.
        return s.mwmParams.width + "x" + s.mwmParams.height;
    }

    /** Taps a control of the notification; tells whether the service's player then plays. */
    boolean send(MediaPlayService s, Notification.Action action) throws Exception {
        // Sends the PendingIntent as a tap would, then runs 300 ms so the service handles it.
        action.actionIntent.send();
        host.run(300);
        return s.mMedia.isPlaying();
    }

    int icon(ImageView v) {
        // The drawable's shadow gives the resource id it was made from, so icons are compared by
        // id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serviceListsTheProviderVideosByTitle() {
        List<VideoItem> list = MediaPlayService.playList;
        VideoItem first = list.get(0);
        // In the service's items, size holds the resolution and duration the length in ms; apple
        // is first and zoo second of two.
        assertEquals(apple.getAbsolutePath() + " apple.mp4 320x240 50000 " + zoo.getAbsolutePath() + " 2",
                first.path + " " + first.title + " " + first.size + " " + first.duration + " "
                        + list.get(1).path + " " + list.size());
    }

    @Test
    public void windowButtonOpensTheFloatingWindowWithItsControls() throws Exception {
        MediaPlayService s = openWindow(1);
        // Before the video's size is known the window has its base size and takes no focus.
        assertEquals("300x250", s.mwmParams.width + "x" + s.mwmParams.height);
        assertTrue((s.mwmParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        // The handover saved zoo's path and a position over 1000 ms, and the window resumes at or
        // after it.
        long saved = prefs.getLong("historySeek", 0);
        assertEquals(zoo.getAbsolutePath(), prefs.getString("historyPath", ""));
        assertTrue(saved > 1000);
        assertTrue(shown(s.popupView));
        assertEquals("zoo.mp4", s.filename.getText().toString());
        assertTrue(s.videoView.isPlaying());
        assertTrue(s.videoView.getCurrentPosition() >= saved);

        // A drag of (20, 40) moves the window from 0,0 to 20,40.
        touch(s.popupView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(s.popupView, MotionEvent.ACTION_MOVE, 120, 140);
        touch(s.popupView, MotionEvent.ACTION_UP, 120, 140);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) s.popupView.getLayoutParams();
        assertEquals("20,40", lp.x + "," + lp.y);

        // The media framework reports the video size once prepared; the window takes its base size.
        s.videoView.videoSizeChangedListener.onVideoSizeChanged(s.videoView.mediaPlayer, 640, 360);
        assertEquals("300x250", s.mwmParams.width + "x" + s.mwmParams.height);
        // +15 gives width 315 and height 315 x 250 / 300 = 262.5, truncated to 262. +10 would pass
        // the 320 screen and -20 would drop below the 300 base, so both leave 315x262; -15 returns
        // to 300x250.
        assertEquals("315x262", zoom(s, 15)); // the screen is 320 wide
        assertEquals("315x262", zoom(s, 10));
        assertEquals("315x262", zoom(s, -20));
        assertEquals("300x250", zoom(s, -15));

        s.playImage.performClick();
        assertFalse(s.videoView.isPlaying());
        // Paused shows screen_stop and playing shows screen_play.
        assertEquals(R.drawable.screen_stop, icon(s.playImage));
        s.playImage.performClick();
        assertTrue(s.videoView.isPlaying());
        assertEquals(R.drawable.screen_play, icon(s.playImage));

        int position = s.videoView.getCurrentPosition();
        View popup = s.popupView;
        // Full screen removes the window and opens the player on the same video at the reached
        // position.
        s.fullScreenImage.performClick();
        assertFalse(shown(popup));
        VideoPlayerActivity p = (VideoPlayerActivity) host.follow();
        assertEquals(zoo.getAbsolutePath(), p.getIntent().getStringExtra("videoPath"));
        host.run(300);
        assertTrue(p.videoView.getCurrentPosition() >= position);
    }

    @Test
    public void anotherRowRestartsTheWindowAndCloseRemovesIt() {
        MediaPlayService s = openWindow(0);
        View first = s.popupView;
        tapRow(1);
        host.run(300);
        // A row tapped while the window shows starts no activity; the window is replaced and the
        // new video starts near 0.
        assertNull(started());
        assertFalse(shown(first));
        assertEquals("zoo.mp4", s.filename.getText().toString());
        assertTrue(s.videoView.getCurrentPosition() < 1000);
        // apple's player went with its window: its end does not close zoo's.
        View popup = s.popupView;
        // 50 s passes apple's 50 s length while zoo, 60 s long, still plays.
        host.run(50_000);
        assertTrue(shown(popup) && s.videoView.isPlaying());

        // back_img removes the window and clears popupView.
        popup.findViewById(R.id.back_img).performClick();
        assertFalse(shown(popup));
        assertNull(s.popupView);
    }

    @Test
    public void theWindowGoesWithTheService() {
        MediaPlayService s = openWindow(0);
        View popup = s.popupView;
        s.onDestroy(); // as the system does when the service is stopped
        assertFalse(shown(popup));
    }

    @Test
    public void playBackgroundPostsTheNotificationWhoseControlsWork() throws Exception {
        VideoPlayerActivity p = openRow(0);
        // The service's players fail the test on any call they are in no state for.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        p.moreButton.performClick();
        p.popupMenu.getMenu().performIdentifierAction(R.id.play_background, 0);
        // 1200 ms for the player to hand over and finish.
        host.run(1200);
        assertTrue(p.isFinishing());
        host.run(300);
        MediaPlayService s = host.service;
        long saved = prefs.getLong("historySeek", 0);
        assertEquals(apple.getAbsolutePath(), s.filePath);
        assertTrue(s.mMedia.isPlaying());
        assertTrue(saved > 1000 && s.mMedia.getCurrentPosition() >= saved);

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 11 is the service's notification; it is titled with the file and carries three
        // actions.
        Notification n = shadowOf(manager).getNotification(11);
        assertEquals("apple.mp4", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(3, n.actions.length);
        assertTrue(s.isNotificationShown());

        // Action 0 toggles: first pause, then play again.
        assertFalse(send(s, n.actions[0]));
        assertTrue(send(s, n.actions[0]));
        // Action 2 stops playback, cancels the notification and saves the current position as
        // historySeek.
        assertFalse(send(s, n.actions[2]));
        assertNull(shadowOf(manager).getNotification(11));
        assertEquals(s.mMedia.getCurrentPosition(), prefs.getLong("historySeek", 0));
        // Next is sent without running the looper; the play that follows is handled once zoo is
        // ready and it plays.
        n.actions[1].actionIntent.send();
        assertTrue(send(s, n.actions[0])); // while the next one prepares, it then plays
        assertEquals(zoo.getAbsolutePath(), s.filePath);
        // Next on the last video stops playback and removes the notification.
        assertFalse(send(s, n.actions[1])); // after the last
        assertNull(shadowOf(manager).getNotification(11));
        assertFalse(send(s, n.actions[0])); // a play that comes after the end
        s.onDestroy(); // the app closes: MainActivity stops the service
        // Destroying the service resets historySeek to 0.
        assertEquals(0, prefs.getLong("historySeek", -1));
    }

    @Test
    public void aFileThatCannotBeOpenedEndsBackgroundPlay() throws Exception {
        VideoPlayerActivity p = openRow(1);
        // Opening zoo's path now throws IOException, so background play can never start it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(zoo.getAbsolutePath()), new IOException("unreadable"));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        p.moreButton.performClick();
        p.popupMenu.getMenu().performIdentifierAction(R.id.play_background, 0);
        host.run(1500);
        // pi_next is the action of the notification's next control.
        host.app.sendBroadcast(new Intent("pi_next")); // next on the last video, which never opened
        host.run(100);
        host.close(); // leaving the app stops the service, as nothing plays in the background
        // A stopped service was recorded, so closing the app stopped the service.
        assertNotNull(shadowOf(host.app).getNextStoppedService());
    }

    @Test
    public void cancelStopsBackgroundPlay() {
        VideoPlayerActivity p = openRow(0);
        p.moreButton.performClick();
        p.popupMenu.getMenu().performIdentifierAction(R.id.play_background, 0);
        // Once background play is on, the menu offers play_background_cancle in its place.
        p.moreButton.performClick(); // the menu now offers cancel
        assertTrue(p.popupMenu.getMenu().findItem(R.id.play_background_cancle).isVisible());
        p.popupMenu.getMenu().performIdentifierAction(R.id.play_background_cancle, 0);
        host.run(1200);
        assertTrue(p.isFinishing());
        host.run(300);
        // After cancel the service has no MediaPlayer left.
        assertNull(host.service.mMedia);
    }
}
