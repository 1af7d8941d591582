/*
 * Robolectric tests that drive MainActivity's Videos tab over a temporary folder holding two
 * written videos. They rename clip.mp4 through the row menu's dialog and trim it into the cutter
 * folder. setUp starts a fresh Host and MainActivity for every test. The helpers menu, rename and
 * trim build on each other, and each one idles the host so dialogs, background loads and started
 * activities settle before the assertions read them.
 */
package app.rename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.player.adapter.VideoItem;
import app.videos.FolderFragment;
import app.videos.VideoFragment;
import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.TrimActivity;
import host.AppTestBase;
import host.Host;
import host.TestVideos;
import life.knowledge4.videotrimmer.K4LVideoTrimmer;

/** Rename from a list's menu, and trim. */
@RunWith(RobolectricTestRunner.class)
public class RenameTrimTest extends AppTestBase {
    /**
     * Written in setUp; the tests check these files on disk, not only in the list.
     */
    File folder, clip, other;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        folder = tmp.newFolder("videos");
        clip = TestVideos.write(folder, "clip.mp4", 3000, 320, 240, 2000, 1_600_000_000_000L);
        other = TestVideos.write(folder, "other.mp4", 5000, 640, 360, 3000, 1_600_000_100_000L);
        host = new Host(folder);
        main = (MainActivity) host.start(new Intent(host.app, MainActivity.class));
    }

    VideoFragment videosTab() {
        // Index 0 is the Videos tab; the trim test uses index 1 for the folders.
        return (VideoFragment) MainActivity.pagerAdapter.getFragment(0);
    }

    List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (VideoItem item : videosTab().videos) {
            titles.add(item.title);
        }
        return titles;
    }

    /** Idles until the condition holds (background loads deliver), at most five seconds. */
    boolean await(BooleanSupplier condition) {
        // The condition is checked before each step, so one that already holds returns at once. 50
        // steps of 100 ms make the five seconds, and the final check reports whether the condition
        // held.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
        return condition.getAsBoolean();
    }

    /** Fires an item of the Videos tab's row menu (row 0 is clip.mp4). */
    void menu(int item) {
        ListView list = videosTab().listView;
        // Opens the row's popup through its more button; popupMenu must exist before the next line
        // fires an item on it.
        list.getChildAt(0).findViewById(R.id.more).performClick();
        videosTab().popupMenu.getMenu().performIdentifierAction(item, 0);
        // Lets the item's handler, dialogs and toasts run before callers look at them.
        host.run(200);
    }

    /** Renames clip.mp4 through the row menu's dialog; returns the dialog. */
    AlertDialog rename(String name, int button) {
        menu(R.id.menu_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText field = (EditText) RenameDialog.customView;
        // The dialog starts with the name minus its extension, so clip.mp4 shows as clip.
        assertEquals("clip", field.getText().toString());
        field.setText(name);
        dialog.getButton(button).performClick();
        // Idles long enough for the click's toast, file move or dismissal to take place.
        host.run(1000);
        return dialog;
    }

    @Test
    public void renameMovesTheFileUpdatesItsRowAndReloadsTheList() {
        // An empty name is refused with a toast. Each later call reopens the dialog through the
        // menu.
        rename("", AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.empty_rename), ShadowToast.getTextOfLatestToast());
        // other.mp4 already exists in the folder, so renaming to other is refused.
        rename("other", AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.esist), ShadowToast.getTextOfLatestToast());
        // Cancel closes the dialog. The next check shows that none of the three attempts touched
        // either file.
        assertFalse(rename("holiday", AlertDialog.BUTTON_NEGATIVE).isShowing());
        assertTrue(clip.exists() && other.exists());

        rename("holiday", AlertDialog.BUTTON_POSITIVE);
        File holiday = new File(folder, "holiday.mp4");
        assertTrue(holiday.exists());
        assertFalse(clip.exists());
        // The media store row is looked up by the new path, which shows the row was updated and
        // not only the file moved.
        Cursor row = host.app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{holiday.getPath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals("holiday.mp4", row.getString(row.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
        // The list reloads in the background, so await polls instead of checking once.
        assertTrue(rows().toString(), await(() -> rows().contains("holiday.mp4")));
        assertFalse(rows().contains("clip.mp4"));
    }

    /** Cuts clip.mp4 from the row menu and saves in the trimmer; returns the trim screen. */
    TrimActivity trim() {
        menu(R.id.menu_cut);
        // follow returns the activity the menu item started, here the trim screen.
        TrimActivity trim = (TrimActivity) host.follow();
        ((K4LVideoTrimmer) trim.findViewById(R.id.timeLine)).save();
        // Runs the pending fragment transaction so the wait dialog exists before it is checked.
        trim.getFragmentManager().executePendingTransactions();
        assertTrue(trim.waitDialog.getDialog().isShowing());
        return trim;
    }

    @Test
    public void trimWritesScansAndRefreshesTheLists() {
        // The trimmer writes into this folder under external storage; the test expects the new
        // file to be the only one there.
        File cutter = new File(Environment.getExternalStorageDirectory(), "VideoPlayerLiteCutter");
        TrimActivity trim = trim();
        File[] written = cutter.listFiles();
        assertEquals(1, written.length);
        assertEquals(clip.length(), written[0].length());
        assertTrue(await(trim::isFinishing));
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // The last broadcast must be "refresh"; after it, both the Videos and Folders tabs are
        // expected to show the output.
        assertEquals("refresh", sent.get(sent.size() - 1).getAction());
        assertTrue(rows().toString(), await(() -> rows().contains(written[0].getName())));
        // Selects the Folders tab so its fragment loads before its list is polled for the cutter
        // folder's path.
        main.tabLayout.getTabAt(1).select();
        FolderFragment folders = (FolderFragment) MainActivity.pagerAdapter.getFragment(1);
        assertTrue(Host.texts(folders.folderList).toString(),
                await(() -> Host.texts(folders.folderList).contains(cutter.getPath())));

        // A second trim, this time cancelled from the wait dialog, which must both close the
        // dialog and finish the screen.
        trim = trim();
        Dialog wait = trim.waitDialog.getDialog();
        wait.findViewById(R.id.wait_cancle).performClick();
        assertTrue(trim.isFinishing());
        assertFalse(wait.isShowing());
    }

    @Test
    public void theWaitDialogComesBackWhenTheTrimScreenIsRotated() {
        trim();
        // Copies the current configuration and changes only the orientation, so the change is a
        // rotation and nothing else.
        Configuration turned = new Configuration(host.top().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The last controller on the stack belongs to the trim screen. The change recreates it
        // unless it handles the change itself, so host.top() may then be a new instance.
        host.stack.get(host.stack.size() - 1).configurationChange(turned);
        Activity rotated = host.top();
        rotated.getFragmentManager().executePendingTransactions();
        // The wait dialog is found again by its fragment tag, which shows the fragment came back
        // with the new activity rather than being rebuilt by the test.
        Dialog wait = ((DialogFragment) rotated.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(wait.isShowing());
        assertTrue(wait.findViewById(R.id.wait_cancle) != null);
    }
}
