/*
 * Drives the Videos tab (tab 0) of MainActivity with three videos whose name, size, duration and
 * date orders all differ, so every sort key and direction gives its own order. Tests start
 * MainActivity directly, read row titles from the fragment's adapters, and fire toolbar, drawer
 * and row popup items by id, checking the intents the host records. One test covers sorting, the
 * list and grid switch, search, and that these choices survive a restart. Another covers
 * pull-to-refresh, row taps, the drawer and every row menu item down to delete. The last plays the
 * system's part in the storage permission flow.
 */
package app.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.player.adapter.VideoItem;
import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.TrimActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;
import host.AppTestBase;
import host.Host;
import host.TestVideos;

@RunWith(RobolectricTestRunner.class)
public class VideosTabTest extends AppTestBase {
    /**
     * Base time in ms; each video's date is an offset from it.
     */
    static final long T = 1_600_000_000_000L;

    File folder;

    /** beach: 30 kB, 3 s, middle date; Cat: 10 kB, 9 s, newest; dog: 20 kB, 6 s, oldest. */
    @Before
    public void threeVideos() throws Exception {
        // The number after the size is the date: dog at T, beach at T + 100000, Cat at T + 200000.
        folder = tmp.newFolder("videos");
        TestVideos.write(folder, "beach.mp4", 3000, 320, 240, 30000, T + 100_000);
        TestVideos.write(folder, "Cat.mp4", 9000, 640, 360, 10000, T + 200_000);
        TestVideos.write(folder, "dog.mp4", 6000, 1280, 720, 20000, T);
        host = new Host(folder);
        // A sandbox keeps statics from the test before: no favourites helper on its database.
        OpenHelperManager.setHelper(null);
    }

    /**
     * Starting MainActivity by a plain intent skips the splash screens.
     */
    MainActivity main() {
        return (MainActivity) host.start(new Intent(host.app, MainActivity.class));
    }

    static VideoFragment tab(MainActivity main) {
        // Index 0 of MainActivity's static pager adapter is the Videos tab.
        return (VideoFragment) MainActivity.pagerAdapter.getFragment(0);
    }

    /**
     * Every adapter item is cast to VideoItem; FoldersTabTest uses this for the Favourites list
     * too.
     */
    static List<String> rows(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((VideoItem) adapter.getItem(i)).title);
        }
        return titles;
    }

    /** Fires a toolbar menu item as a tap does, and checks the order shown and the item's title. */
    void sort(MainActivity main, int id, int label, int direction, String... order) {
        // Each press of a sort item picks that key and flips its direction, which the title then
        // shows as label, two spaces, direction.
        main.toolbar.getMenu().performIdentifierAction(id, 0);
        host.run(100);
        assertEquals(Arrays.asList(order), rows(tab(main).listView.getAdapter()));
        assertEquals(main.getString(label) + "  " + main.getString(direction),
                main.toolbar.getMenu().findItem(id).getTitle().toString());
    }

    @Test
    public void listsSortsSwitchesSearchesAndKeepsChoices() {
        MainActivity main = main();
        VideoFragment tab = tab(main);
        // Name order ignores case: plain String order would put Cat before beach.
        assertEquals(Arrays.asList("beach.mp4", "Cat.mp4", "dog.mp4"), rows(tab.listView.getAdapter()));
        int asc = R.string.menu_sort_asc, des = R.string.menu_sort_des;
        // The first press of name gives descending, so name ascending is the starting order.
        sort(main, R.id.menu_sort_name, R.string.menu_sort_name, des, "dog.mp4", "Cat.mp4", "beach.mp4");
        sort(main, R.id.menu_sort_name, R.string.menu_sort_name, asc, "beach.mp4", "Cat.mp4", "dog.mp4");
        // Size: Cat 10 kB, dog 20 kB, beach 30 kB; the first press of a new key gives ascending.
        sort(main, R.id.menu_sort_size, R.string.menu_sort_size, asc, "Cat.mp4", "dog.mp4", "beach.mp4");
        sort(main, R.id.menu_sort_size, R.string.menu_sort_size, des, "beach.mp4", "dog.mp4", "Cat.mp4");
        // Date: dog T, beach T + 100 s, Cat T + 200 s.
        sort(main, R.id.menu_sort_date, R.string.menu_sort_date, asc, "dog.mp4", "beach.mp4", "Cat.mp4");
        sort(main, R.id.menu_sort_date, R.string.menu_sort_date, des, "Cat.mp4", "beach.mp4", "dog.mp4");
        // Duration: beach 3 s, dog 6 s, Cat 9 s.
        sort(main, R.id.menu_sort_duration, R.string.menu_sort_duration, asc, "beach.mp4", "dog.mp4", "Cat.mp4");
        sort(main, R.id.menu_sort_duration, R.string.menu_sort_duration, des, "Cat.mp4", "dog.mp4", "beach.mp4");

        Menu menu = main.toolbar.getMenu();
        // In list mode only change2 shows; pressing it shows the grid and swaps which of the two
        // items is visible.
        assertTrue(menu.findItem(R.id.change2).isVisible() && !menu.findItem(R.id.change).isVisible());
        menu.performIdentifierAction(R.id.change2, 0);
        host.run(100);
        assertEquals(View.VISIBLE, tab.gridContainer.getVisibility());
        assertEquals(View.GONE, tab.listContainer.getVisibility());
        menu = main.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.change).isVisible() && !menu.findItem(R.id.change2).isVisible());

        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("AT", false);
        assertEquals(Arrays.asList("Cat.mp4"), rows(tab.gridView.getAdapter()));
        assertEquals(Arrays.asList("Cat.mp4"), rows(tab.listView.getAdapter()));
        tab.gridView.performItemClick(tab.gridView.getChildAt(0), 0, 0);
        assertEquals(new File(folder, "Cat.mp4").getAbsolutePath(),
                started().getStringExtra("videoPath"));

        // Kept across a restart: grid, duration, descending.
        host.close();
        main = main();
        tab = tab(main);
        assertEquals(View.VISIBLE, tab.gridContainer.getVisibility());
        assertEquals(View.GONE, tab.listContainer.getVisibility());
        assertEquals(Arrays.asList("Cat.mp4", "dog.mp4", "beach.mp4"), rows(tab.gridView.getAdapter()));
        assertEquals(main.getString(R.string.menu_sort_duration) + "  " + main.getString(R.string.menu_sort_des),
                main.toolbar.getMenu().findItem(R.id.menu_sort_duration).getTitle().toString());
        // change switches back to the list.
        main.toolbar.getMenu().performIdentifierAction(R.id.change, 0);
        host.run(100);
        assertEquals(View.VISIBLE, tab.listContainer.getVisibility());
        assertEquals(View.GONE, tab.gridContainer.getVisibility());
    }

    void rowMenu(VideoFragment tab, int row, int item) {
        // The row index is that of a laid-out child, so it must be on screen.
        tab.listView.getChildAt(row).findViewById(R.id.more).performClick();
        tab.popupMenu.getMenu().performIdentifierAction(item, 0);
        host.run(100);
    }

    @Test
    public void refreshTapRowMenuAndDrawer() throws Exception {
        MainActivity main = main();
        VideoFragment tab = tab(main);
        // eel, with date T and 15 kB, is written after the activity started, so only a refresh can
        // list it.
        File eel = TestVideos.write(folder, "eel.mp4", 4000, 320, 240, 15000, T);
        host.addMedia(eel);
        FoldersTabTest.pull(tab.listRefreshLayout);
        // The reload is not immediate: up to 50 rounds of 200 ms, about 10 s, until four rows
        // show.
        for (int i = 0; i < 50 && tab.listView.getAdapter().getCount() < 4; i++) {
            host.run(200);
        }
        // eel comes last in name order.
        assertEquals(Arrays.asList("beach.mp4", "Cat.mp4", "dog.mp4", "eel.mp4"), rows(tab.listView.getAdapter()));
        host.run(200);

        String cat = new File(folder, "Cat.mp4").getAbsolutePath();
        // Row 1 is Cat in name ascending order.
        tab.listView.performItemClick(tab.listView.getChildAt(1), 1, 1);
        Intent play = started();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(cat, play.getStringExtra("videoPath"));
        assertEquals("Cat.mp4", play.getStringExtra("fileName"));
        // last_play replays the video just played, Cat.
        main.navView.getMenu().performIdentifierAction(R.id.last_play, 0);
        assertEquals(cat, started().getStringExtra("videoPath"));
        main.navView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        // rate and privacy each open a VIEW intent; only the rate link's host and the privacy
        // link's scheme are checked.
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("play.google.com", rate.getData().getHost());
        main.navView.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        Intent privacy = started();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());

        rowMenu(tab, 1, R.id.menu_share);
        // Sharing from this tab wraps the send in a chooser.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(cat, FoldersTabTest.shared(host, send));
        rowMenu(tab, 1, R.id.menu_play);
        assertEquals(cat, started().getStringExtra("videoPath"));
        rowMenu(tab, 1, R.id.menu_cut);
        Intent cut = started();
        assertEquals(TrimActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(cat, cut.getStringExtra("media_item_path"));
        rowMenu(tab, 1, R.id.menu_detail);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Cat.mp4", ((TextView) details.findViewById(R.id.file_name)).getText().toString());
        assertEquals(folder.getAbsolutePath(), ((TextView) details.findViewById(R.id.file_location)).getText().toString());
        details.dismiss();
        rowMenu(tab, 1, R.id.menu_rename);
        // rename adds a fragment tagged rename through the platform FragmentManager, and shows its
        // dialog.
        assertTrue(main.getFragmentManager().findFragmentByTag("rename") != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        rowMenu(tab, 1, R.id.menu_fev);
        main.viewPager.setCurrentItem(2);
        host.run(100);
        FavouriteFragment favourites = (FavouriteFragment) MainActivity.pagerAdapter.getFragment(2);
        assertEquals(Arrays.asList("Cat.mp4"), rows(favourites.listView.getAdapter()));
        main.viewPager.setCurrentItem(0);
        host.run(100);
        // Favourite again on a favourite takes it out, as the Favourites tab's own item does: no duplicate.
        rowMenu(tab, 1, R.id.menu_fev);
        main.viewPager.setCurrentItem(2);
        host.run(100);
        assertEquals(Arrays.asList(), rows(favourites.listView.getAdapter()));
        main.viewPager.setCurrentItem(0);
        host.run(100);

        // delete asks first, and the file goes only once dialog_btn_ok is clicked.
        rowMenu(tab, 1, R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        assertFalse(new File(cat).exists());
        // The list drops Cat straight away, without a refresh.
        assertEquals(Arrays.asList("beach.mp4", "dog.mp4", "eel.mp4"), rows(tab.listView.getAdapter()));
    }

    void click(AlertDialog dialog, int button) {
        // Runs the looper for 100 ms, so whatever the button posts is done before the next check.
        dialog.getButton(button).performClick();
        host.run(100);
    }

    /** Plays the system's part: the permissions asked are denied, and the dialog comes up. */
    AlertDialog deny(MainActivity main) {
        // Answers exactly the permissions the activity asked for last, every one denied.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Calls the activity's handler with request code 1 and the latest dialog is returned.
        main.onRequestPermissionsResult(1, asked, denied);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDeniedPermissionShowsTheDialog() {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE, write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Both storage permissions start denied, so the activity asks for them on start.
        shadowOf(host.app).denyPermissions(read, write);
        // With rationale true the system would still show its prompt, so the dialog offers to ask
        // again.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        MainActivity main = main();
        // Again, while the system still asks: the permissions are asked again.
        Object first = shadowOf(main).getLastRequestedPermission();
        click(deny(main), DialogInterface.BUTTON_POSITIVE);
        // The positive button asked again: the last request is now a new object.
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());
        assertFalse(main.isFinishing());
        // Exit closes the screen.
        click(deny(main), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        // Again, once the system asks no more: the app's settings open and the screen closes.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(write, false);
        main = main();
        click(deny(main), DialogInterface.BUTTON_POSITIVE);
        Intent settings = started();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings Uri has the form package:name, so its scheme-specific part is the package
        // name.
        assertEquals(main.getPackageName(), settings.getData().getSchemeSpecificPart());
        assertTrue(main.isFinishing());
    }
}
