/*
 * Drives the video player screen end to end under Robolectric. setUp writes three test videos into
 * a folder and builds a Host on it. Each test opens the player from a row of MainActivity's Videos
 * tab or from a view intent. It then clicks buttons, dispatches drags and key events, and checks
 * labels, icons, the video view's state and the "video_player" preferences. openRow only works
 * after main(), because it reads the list from the fragment the main screen created. player lets
 * host time pass so the video has prepared before anything is checked.
 */
package fenrinex.saxvideo.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.videos.VideoFragment;
import host.AppTestBase;
import host.Host;
import host.TestVideos;

/** The player screen, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {
    /**
     * Rows of the Videos tab come in the order a, b, c, and the tests pick a file by that row
     * index.
     */
    File a, b, c;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        File folder = tmp.newFolder("videos");
        // The third argument is the length the player reports. 65_000 is labelled "01:05", and
        // 3_725_000 (1 h 2 min 5 s) is labelled "01:02:05". c's 4_000 makes it end within a five
        // second run.
        a = TestVideos.write(folder, "a.mp4", 65_000, 320, 240, 2000, 1_600_000_000_000L);
        b = TestVideos.write(folder, "b.mp4", 3_725_000, 640, 360, 4000, 1_600_000_100_000L);
        c = TestVideos.write(folder, "c.mp4", 4_000, 640, 360, 3000, 1_600_000_200_000L);
        host = new Host(folder);
        // This is the preference file the player reads historyPath and historySeek from, and
        // writes them back to when it is left.
        prefs = host.app.getSharedPreferences("video_player", 0);
    }

    MainActivity main() {
        // The main screen must exist before openRow, since the pager and its Videos list are
        // created by it.
        return (MainActivity) host.start(new Intent(host.app, MainActivity.class));
    }

    /** The player the host settled on, once it has prepared its video. */
    VideoPlayerActivity player(Activity top) {
        // 300 ms of host time lets the video prepare and start, so isPlaying and the duration
        // label can be checked straight after.
        host.run(300);
        return (VideoPlayerActivity) top;
    }

    /** Taps a row of the Videos tab: the app starts the player with its extras. */
    VideoPlayerActivity openRow(int row) {
        // Fragment 0 of MainActivity's static pager adapter is the Videos tab, and its list is
        // filled only once main() has run.
        ListView list = ((VideoFragment) MainActivity.pagerAdapter.getFragment(0)).listView;
        // Clicking the row as a tap would makes the app start VideoPlayerActivity, and
        // host.follow() hands back that started activity.
        list.performItemClick(list.getChildAt(row), row, row);
        return player(host.follow());
    }

    static int icon(ImageView v) {
        // The shadow records which resource id the drawable was made from, so icons are compared
        // by R.drawable id rather than by pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static String text(android.widget.TextView v) {
        return v.getText().toString();
    }

    /** A finger drag in four moves, ended by ACTION_UP, through the activity's touch dispatch. */
    static void drag(Activity p, float x0, float y0, float x1, float y1, boolean up) {
        // All events share t as their down time, and the moves come every 20 ms, each a quarter of
        // the way. A drag from x 100 to 300 passes 150, 200, 250 and 300. With up false the finger
        // stays down, so a test can read the seek label before releasing.
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        if (up) {
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        }
    }

    static void pressBack(Activity p) {
        // Both halves of the press go through dispatchKeyEvent, so the activity's own key handling
        // sees a full back key.
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensFromTheVideosTabAtTheSavedPosition() throws Exception {
        main();
        // The history is stored after main() and before the row opens, so the player finds b with
        // a saved seek of 7000 ms.
        prefs.edit().putString("historyPath", b.getAbsolutePath()).putLong("historySeek", 7000).commit();
        VideoPlayerActivity p = openRow(1);
        assertEquals("b.mp4", text(p.fileNameText));
        assertEquals("01:02:05", text(p.durationText));
        assertTrue(p.videoView.isPlaying());
        // The position is at least the saved 7000 ms rather than equal to it, since playback goes
        // on after the seek.
        assertTrue(p.videoView.getCurrentPosition() >= 7000);
        assertEquals(R.drawable.mediacontroller_pause, icon(p.playPauseButton));
    }

    @Test
    public void opensAFileFromAViewIntent() throws Exception {
        // The intent carries only a file URI and a MIME type, with no extras, yet the duration
        // label still comes from the video itself.
        VideoPlayerActivity p = player(host.start(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "video/mp4")));
        // Without a fileName extra the title is the network_flow label, by design.
        assertEquals(p.getString(R.string.network_flow), text(p.fileNameText));
        assertEquals("01:05", text(p.durationText));
        assertTrue(p.videoView.isPlaying());
    }

    @Test
    public void buttonsPlayStepSeekScaleMuteAndRotate() throws Exception {
        main();
        VideoPlayerActivity p = openRow(2);
        // Each click flips between playing and paused, and the button shows the icon of the action
        // that comes next.
        p.playPauseButton.performClick();
        assertFalse(p.videoView.isPlaying());
        assertEquals(R.drawable.mediacontroller_play, icon(p.playPauseButton));
        p.playPauseButton.performClick();
        assertTrue(p.videoView.isPlaying());
        assertEquals(R.drawable.mediacontroller_pause, icon(p.playPauseButton));

        // The playlist is a, b, c: next from the last wraps to the first, previous from it back.
        p.nextButton.performClick();
        host.run(300);
        assertEquals("a.mp4", text(p.fileNameText));
        assertEquals("01:05", text(p.durationText));
        p.prevButton.performClick();
        // Two steps back from a: the first wraps to c, the second lands on b.
        p.prevButton.performClick();
        host.run(300);
        assertEquals("b.mp4", text(p.fileNameText));
        assertEquals(Uri.parse(b.getAbsolutePath()), p.videoView.getVideoURI());

        int w = p.seekBar.getWidth();
        long t = SystemClock.uptimeMillis();
        // Dragging the thumb from a quarter to half the bar's width moves b (3_725_000 ms) to
        // about half its length, 1_862_500 ms. That is well past the 1_500_000 checked below.
        p.seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4f, 5, 0));
        p.seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2f, 5, 0));
        p.seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w / 2f, 5, 0));
        host.run(100);
        assertTrue(p.videoView.getCurrentPosition() > 1_500_000);

        // Four clicks step through the modes in this order, each with a toast and an icon, so the
        // two arrays are read in step.
        int[] toasts = {R.string.stretch_to_screen, R.string.original_screen, R.string.crop_screen, R.string.fit_to_screen};
        int[] icons = {R.drawable.screen_stetch, R.drawable.screen_original, R.drawable.screen_crop, R.drawable.screen_fit};
        for (int i = 0; i < 4; i++) {
            p.screenModeButton.performClick();
            assertEquals(p.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], icon(p.screenModeButton));
        }

        // The Robolectric shadow of the view's media player reports the volume the mute button set
        // on it.
        ShadowMediaPlayer player = shadowOf(p.videoView.mediaPlayer);
        p.volumeButton.performClick();
        assertEquals(R.drawable.icon_voice_no, icon(p.volumeButton));
        assertEquals(0f, player.getLeftVolume(), 0f);
        p.volumeButton.performClick();
        assertEquals(R.drawable.icon_voice, icon(p.volumeButton));
        assertEquals(1f, player.getLeftVolume(), 0f);

        // Rotate reloads the file at the same position and turns the requested orientation.
        int position = p.videoView.getCurrentPosition();
        // The old player is kept to show that rotating builds a new MediaPlayer rather than
        // reusing this one.
        MediaPlayer before = p.videoView.mediaPlayer;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        p.rotateButton.performClick();
        host.run(100);
        assertNotSame(before, p.videoView.mediaPlayer);
        assertTrue(p.videoView.isPlaying());
        // The reloaded video resumes within 200 ms of the old position.
        assertEquals(position, p.videoView.getCurrentPosition(), 200);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
    }

    @Test
    public void dragsSetVolumeBrightnessAndSeek() throws Exception {
        main();
        VideoPlayerActivity p = openRow(1);
        float w = p.screenWidth, h = p.screenHeight;
        // The music stream starts at 2, so the drag's change shows up as the difference.
        p.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // Up by a quarter of the height on the right half: half the range, 2 + 7 of 15.
        drag(p, w * 0.75f, h * 0.6f, w * 0.75f, h * 0.35f, true);
        assertEquals(9, p.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Brightness stays at the window's negative default, so a drag on the right half changes
        // volume only.
        assertTrue(p.getWindow().getAttributes().screenBrightness < 0);
        // The same on the left half: brightness from the 0.01 floor up by 0.5.
        drag(p, w * 0.25f, h * 0.6f, w * 0.25f, h * 0.35f, true);
        assertEquals(0.51f, p.getWindow().getAttributes().screenBrightness, 0.01f);
        // Volume is still 9, so the left half changes brightness only.
        assertEquals(9, p.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Right by half the width: 50 s on, labelled while the finger is down.
        drag(p, w * 0.2f, h * 0.5f, w * 0.7f, h * 0.5f, false);
        assertTrue(p.seekTimeLayout.isShown());
        assertEquals("[+00:50]", text(p.addTimeText));
        assertEquals("00:50", text(p.seekTimeText));
        assertFalse(p.videoView.isPlaying());
        // The finger is released by hand after the label was checked. Releasing hides the label
        // and resumes play at the new point.
        p.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, w * 0.7f, h * 0.5f, 0));
        host.run(100);
        assertFalse(p.seekTimeLayout.isShown());
        assertTrue(p.videoView.isPlaying());
        assertEquals(50_500, p.videoView.getCurrentPosition(), 500);
        // Left past the start: the seek stops at 0 and the label shows the distance back to it.
        drag(p, w * 0.8f, h * 0.5f, w * 0.05f, h * 0.5f, false);
        // The drag spans 0.75 of the width, which is 75 s at 100 s per width (half the width gave
        // 50 s). From about 50 s only 50 s lie before the start, so the label reads -00:50.
        assertEquals("[-00:50]", text(p.addTimeText));
        assertEquals("00:00", text(p.seekTimeText));
    }

    @Test
    public void lockBlocksBackAndBackStoresWhatLastPlayReopens() throws Exception {
        MainActivity main = main();
        VideoPlayerActivity p = openRow(0);
        // Locking hides every control except the lock button itself and disables the seek bar.
        p.lockButton.performClick();
        for (View v : new View[] {p.iconsLeft, p.volumeButton, p.backButton, p.moreButton,
                p.videoViewBar, p.videoControlLayout}) {
            assertEquals(View.GONE, v.getVisibility());
        }
        assertFalse(p.seekBar.isEnabled());
        // Neither the back key nor a direct onBackPressed call may finish a locked player.
        pressBack(p);
        p.onBackPressed();
        assertFalse(p.isFinishing());
        p.lockButton.performClick();
        assertEquals(View.VISIBLE, p.videoControlLayout.getVisibility());
        assertEquals(View.VISIBLE, p.backButton.getVisibility());
        assertTrue(p.seekBar.isEnabled());

        // Ten seconds of play leave a position well past the start to be stored.
        host.run(10_000);
        int position = p.videoView.getCurrentPosition();
        // Back on the unlocked player finishes it and saves path, file name and position into the
        // shared preferences.
        pressBack(p);
        assertTrue(p.isFinishing());
        assertEquals(a.getAbsolutePath(), prefs.getString("historyPath", ""));
        assertEquals("a.mp4", prefs.getString("fileName", ""));
        assertEquals(position, prefs.getLong("historySeek", 0));

        // The last play menu item reopens the stored file in a new player. That player starts 3000
        // ms before the saved position, within 400 ms.
        main.onNavigationItemSelected(main.navView.getMenu().findItem(R.id.last_play));
        VideoPlayerActivity again = player(host.follow());
        assertNotSame(p, again);
        assertEquals("a.mp4", text(again.fileNameText));
        assertEquals(position - 3000, again.videoView.getCurrentPosition(), 400);
    }

    @Test
    public void completionMovesOnAndStopsAtTheLast() throws Exception {
        main();
        VideoPlayerActivity p = openRow(0);
        // The seek lands 2 s before a's 65 s end, so the three seconds run below cover the end,
        // and completion loads b, the next row.
        p.videoView.seekTo(63_000);
        host.run(3000);
        assertEquals("b.mp4", text(p.fileNameText));
        assertEquals("01:02:05", text(p.durationText));
        p.finish();

        // The test returns to the main screen before opening c, the last row.
        host.follow();
        VideoPlayerActivity last = openRow(2);
        // c is 4 s long, so a 5 s run passes its end; no file follows the last one, and the title
        // stays c.
        host.run(5000);
        assertEquals("c.mp4", text(last.fileNameText));
        assertEquals(c.getAbsolutePath(), prefs.getString("historyPath", ""));
        assertEquals("c.mp4", prefs.getString("fileName", ""));
        last.finish();
        host.follow();
        // The finished player's onPause has run by now and kept the stored 0.
        assertEquals(0, prefs.getLong("historySeek", -1));
    }

    @Test
    public void backRightAfterOpeningAndAFileThatIsNoVideoCloseThePlayer() throws Exception {
        File broken = new File(a.getParentFile(), "broken.mp4");
        // Plain text under a .mp4 name is added to the host's media, so it lists between b and c.
        Files.write(broken.toPath(), "not a video".getBytes());
        host.addMedia(broken);
        main();
        // Back before the video has prepared: its player goes with the window's surface.
        ListView list = ((VideoFragment) MainActivity.pagerAdapter.getFragment(0)).listView;
        list.performItemClick(list.getChildAt(0), 0, 0);
        VideoPlayerActivity quick = (VideoPlayerActivity) host.follow();
        // No host time has passed since the click, so the back arrives before the video has
        // prepared.
        pressBack(quick);
        host.run(1000);
        assertTrue(quick.isDestroyed());

        // Its players fail the test on any call they are in no state for.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        VideoPlayerActivity failing = openRow(2); // a, b, broken, c
        host.run(1000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(failing.getString(R.string.errortitle), shadowOf(dialog).getTitle().toString());
        // The dialog's positive button closes the player.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(failing.isFinishing());

        // A file that cannot be opened at all fails the same way.
        ShadowMediaPlayer.addException(DataSource.toDataSource(c.getAbsolutePath()), new IOException("unreadable"));
        openRow(3);
        // A new dialog, not the earlier one, carries the same error title.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(failing.getString(R.string.errortitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
