/*
 * Robolectric tests of the Favourites tab, MainActivity's third tab, over three videos written to
 * a temporary folder. Videos become favourites through the Videos tab's row menu. The tab is then
 * read, refreshed by a pull, reopened after a simulated new process, restored by the system and
 * driven through its own row menu. Row lookup, taps, pulls and sharing reuse FoldersTabTest's
 * static helpers.
 */
package app.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.rename.RenameDialog;
import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.TrimActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;
import host.AppTestBase;
import host.Host;
import host.TestVideos;

/** The Favourites tab, filled from the Videos tab's favourite item, over favvid.db. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTabTest extends AppTestBase {
    /**
     * Written in threeVideos; the tests check these files on disk after rename and delete.
     */
    File clip, holiday, zoo;
    MainActivity main;

    @Before
    public void threeVideos() throws Exception {
        File folder = tmp.newFolder("videos");
        clip = TestVideos.write(folder, "clip.mp4", 3000, 320, 240, 2000, 1_600_000_000_000L);
        holiday = TestVideos.write(folder, "holiday.mp4", 65000, 640, 360, 1572864, 1_600_000_100_000L);
        zoo = TestVideos.write(folder, "zoo.mp4", 5000, 640, 360, 3000, 1_600_000_200_000L);
        host = new Host(folder);
        // Clears any helper an earlier test left in ORMLite's static manager, so each test opens
        // the database anew.
        newProcess();
    }

    /** What a new process starts without: ORMLite's shared helper. */
    static void newProcess() {
        OpenHelperManager.setHelper(null);
    }

    void open() {
        main = (MainActivity) host.start(new Intent(host.app, MainActivity.class));
    }

    void favouriteFromVideosTab(String title) {
        // Selects tab 0 first, because the Favourites tab may be the one showing when this is
        // called.
        main.tabLayout.getTabAt(0).select();
        host.run(200);
        VideoFragment videos = (VideoFragment) MainActivity.pagerAdapter.getFragment(0);
        FoldersTabTest.row(videos.listView, title).findViewById(R.id.more).performClick();
        // On a row that is not yet a favourite, menu_fev adds it; on a favourite row, the same
        // item removes it.
        videos.popupMenu.getMenu().performIdentifierAction(R.id.menu_fev, 0);
        host.run(200);
    }

    FavouriteFragment favourites() {
        main.tabLayout.getTabAt(2).select();
        host.run(300);
        return (FavouriteFragment) MainActivity.pagerAdapter.getFragment(2);
    }

    void menu(FavouriteFragment tab, String title, int item) {
        FoldersTabTest.row(tab.listView, title).findViewById(R.id.more).performClick();
        tab.popupMenu.getMenu().performIdentifierAction(item, 0);
        host.run(200);
    }

    void refresh(FavouriteFragment tab) throws Exception {
        // A pull makes the tab reload; several checks look at the list both before and after one.
        FoldersTabTest.pull(tab.swipeLayout);
        host.run(200);
    }

    @Test
    public void emptyAtFirstThenTwoAddedFromTheVideosTabShowPlayAndSurviveReopening() throws Exception {
        open();
        FavouriteFragment tab = favourites();
        // The list is empty even after a pull, so no favourites carry over from an earlier test.
        refresh(tab);
        assertEquals(0, tab.listView.getCount());
        assertEquals(0, Host.texts(tab.listView).size());

        favouriteFromVideosTab("clip.mp4");
        favouriteFromVideosTab("holiday.mp4");
        tab = favourites();
        List<String> shown = Host.texts(tab.listView);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("clip.mp4", "holiday.mp4")));
        assertFalse(shown.contains("zoo.mp4"));
        FoldersTabTest.tap(tab.listView, "holiday.mp4");
        // Tapping a favourite opens the player with the file's path and name as extras.
        Intent play = started();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(holiday.getPath(), play.getStringExtra("videoPath"));
        assertEquals("holiday.mp4", play.getStringExtra("fileName"));

        // Closing the app and dropping the helper leaves only favvid.db behind, so the favourites
        // shown after reopening were read back from it.
        closeApp();
        newProcess();
        open();
        shown = Host.texts(favourites().listView);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("clip.mp4", "holiday.mp4")));
    }

    @Test
    public void theSystemRestoresTheThreeTabsWithTheMainScreen() throws Exception {
        open();
        favouriteFromVideosTab("clip.mp4");
        // Recreates the main screen as the system would, so the tabs come back from saved fragment
        // state.
        host.stack.get(0).recreate();
        host.run(300);
        List<Fragment> tabs = ((MainActivity) host.top()).getSupportFragmentManager().getFragments();
        // tabs.get(2) is the restored Favourites tab, and it already shows clip.mp4 without a
        // pull.
        assertTrue(Host.texts(tabs.get(2).getView()).contains("clip.mp4"));
        // the lists of the service come with a pull, as it is bound after the tabs are restored
        VideoFragment videos = (VideoFragment) tabs.get(0);
        FolderFragment folders = (FolderFragment) tabs.get(1);
        FoldersTabTest.pull(videos.listRefreshLayout);
        FoldersTabTest.pull(folders.swipeRefresh);
        // A long idle so the background loads started by both pulls can deliver.
        host.run(3500);
        assertTrue(Host.texts(videos.listView).contains("zoo.mp4"));
        assertTrue(Host.texts(folders.folderList).contains(clip.getParent()));
        // the menu's sort reaches the restored tab
        ((MainActivity) host.top()).toolbar.getMenu().performIdentifierAction(R.id.menu_sort_name, 0);
        // With clip, holiday and zoo, zoo first means this name sort runs from z to a; it also
        // shows the toolbar menu reaches the restored fragment.
        assertEquals("zoo.mp4", videos.videos.get(0).title);
    }

    @Test
    public void itemMenuRemovesDeletesAndWorksAsOnTheOtherTabs() throws Exception {
        open();
        favouriteFromVideosTab("clip.mp4");
        favouriteFromVideosTab("holiday.mp4");
        favouriteFromVideosTab("zoo.mp4");
        FavouriteFragment tab = favourites();

        menu(tab, "holiday.mp4", R.id.menu_detail);
        List<String> details = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The details for holiday.mp4, written with 1572864 and 65000: 1572864 / 1048576 = 1.5
        // gives 1.5MB, and 65000 ms is 1 min 5 s, shown as 01:05.
        assertTrue(details.toString(), details.containsAll(Arrays.asList("holiday.mp4", "1.5MB", "640x360", "01:05")));
        ShadowDialog.getLatestDialog().dismiss();
        menu(tab, "holiday.mp4", R.id.menu_share);
        // Share starts an intent that wraps the send intent in EXTRA_INTENT; shared reads the file
        // path from it.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(holiday.getPath(), FoldersTabTest.shared(host, send));
        menu(tab, "holiday.mp4", R.id.menu_play);
        assertEquals(holiday.getPath(), started().getStringExtra("videoPath"));
        menu(tab, "holiday.mp4", R.id.menu_cut);
        Intent cut = started();
        assertEquals(TrimActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(holiday.getPath(), cut.getStringExtra("media_item_path"));
        // Rename works here as on the Videos tab: zoo.mp4 becomes zebra.mp4 in the same folder.
        menu(tab, "zoo.mp4", R.id.menu_rename);
        ((EditText) RenameDialog.customView).setText("zebra");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(200);
        assertTrue(new File(zoo.getParent(), "zebra.mp4").exists() && !zoo.exists());

        // the favourite item of a favourite removes it
        menu(tab, "clip.mp4", R.id.menu_fev);
        // The removal shows after a pull, and the file itself stays.
        refresh(tab);
        assertFalse(Host.texts(tab.listView).contains("clip.mp4"));
        assertTrue(clip.exists());

        // delete: confirmed, it takes the file, the media row and the favourite
        menu(tab, "holiday.mp4", R.id.menu_delete);
        // The delete happens only once the confirmation's OK button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        host.run(200);
        assertFalse(holiday.exists());
        assertEquals(0, host.app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{holiday.getPath()}, null).getCount());
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        // Checked before and after a pull, so both the shown list and the reloaded one must lack
        // the video.
        assertFalse(Host.texts(tab.listView).contains("holiday.mp4"));
        refresh(tab);
        assertFalse(Host.texts(tab.listView).contains("holiday.mp4"));
    }
}
