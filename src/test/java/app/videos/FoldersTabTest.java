/*
 * Drives the Folders tab of the launched app under Robolectric, using two temporary folders. The
 * videos folder holds clip and holiday, written to disk and handed to the Host. The other folder
 * holds beach, which add also inserts into the MediaStore provider as a scan would. Each test
 * launches MainActivity, selects tab 1 and finds group and child rows by their visible texts, so
 * row, tap and menu turn a text into a click. Both groups are tapped open and the looper is run
 * before child rows are read. Started intents come from started(), and the child popup menu is
 * reached through the FolderFragment held by MainActivity's static pager adapter.
 */
package app.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.player.adapter.VideoItem;
import app.rename.RenameDialog;
import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.TrimActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_Splace_Activity;
import host.AppTestBase;
import host.Host;
import host.TestVideos;
import stubs.adserver.AdConfigServer;

/** The Folders tab (FolderFragment) and its child menu, with videos in two folders. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTabTest extends AppTestBase {
    /**
     * Set again by twoFolders before each test; beach is the only video in other, which the delete
     * test relies on to see a whole group vanish.
     */
    File videos, other, clip, holiday, beach;

    @Before
    public void twoFolders() throws Exception {
        videos = tmp.newFolder("videos");
        other = tmp.newFolder("other");
        // The numbers after the name are duration in ms, width, height, size in bytes and a time
        // in ms. The tests read them back as 00:03 and 01:05, 640x360 and 1.5MB (1572864 = 1.5 x
        // 1048576).
        clip = TestVideos.write(videos, "clip.mp4", 3000, 320, 240, 2000, 1_600_000_000_000L);
        holiday = TestVideos.write(videos, "holiday.mp4", 65000, 640, 360, 1572864, 1_600_000_100_000L);
        // Made before add is called, because add registers its file through host.
        host = new Host(videos);
        // Only beach gets a provider row as well, which the delete test later checks is gone.
        beach = add(other, "beach.mp4");
        // A sandbox keeps statics from the test before: no favourites helper on its database.
        OpenHelperManager.setHelper(null);
    }

    /** A video of another folder, as the media scanner indexes it. */
    File add(File dir, String name) throws Exception {
        // A 5000 ms duration, which the list shows as 00:05.
        File f = TestVideos.write(dir, name, 5000, 640, 360, 3000, 1_600_000_200_000L);
        host.addMedia(f);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, f.getPath());
        // The row is keyed by the DATA path, the column that shared() and the delete test look
        // rows up by.
        host.app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return f;
    }

    /** Launches the app (its ad config fetch finds nothing) and selects the Folders tab. */
    ExpandableListView open() throws Exception {
        // Port 0 lets the system pick a free port for the server.
        host.serveAds(new AdConfigServer(tmp.newFolder()).start(0));
        return foldersTab((MainActivity) host.launch());
    }

    ExpandableListView foldersTab(MainActivity main) {
        // Index 1 is the Folders tab; running the looper for 300 ms lets its fragment build the
        // list before the adapter's fragment is read.
        main.tabLayout.getTabAt(1).select();
        host.run(300);
        return ((FolderFragment) MainActivity.pagerAdapter.getFragment(1)).folderList;
    }

    /**
     * Only children currently laid out are searched, and the first view whose texts contain the
     * string wins; the failure message lists what the list did show.
     */
    static View row(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    static void tap(AbsListView list, String text) {
        View row = row(list, text);
        // An expandable list numbers groups and expanded children in one flat sequence, so the
        // position is taken from the view itself and the click goes to the group or child
        // handling.
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /**
     * A pull calls the layout's refresh listener when its spinner animation ends; view animations
     * do not run under Robolectric's legacy graphics, so the listener is called as the pull would.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // getDeclaredField throws NoSuchFieldException if SwipeRefreshLayout has no field of that
        // name; setAccessible is needed because the field is private.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The path of the media row that a share's content Uri names. */
    static String shared(Host host, Intent send) {
        // EXTRA_STREAM carries the content Uri the app shared, and asking only for the DATA column
        // yields the file path.
        Cursor row = host.app.getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM),
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        // moveToFirst is false when no provider row matches the Uri, which fails the test here.
        assertTrue(row.moveToFirst());
        return row.getString(0);
    }

    /**
     * Reads the intent from started(); the name and path extras both must match the file handed
     * in.
     */
    void assertPlays(File video, long seek) {
        Intent intent = started();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.getPath(), intent.getStringExtra("videoPath"));
        assertEquals(video.getName(), intent.getStringExtra("fileName"));
        // Read through Number so the check holds whether the app put an int or a long.
        assertEquals(seek, ((Number) intent.getExtras().get("historySeek")).longValue());
    }

    void menu(ExpandableListView list, String title, int item) {
        // The more button builds the popup menu kept in the fragment's popupMenu field; the item
        // is then fired by id instead of by tapping a shown item.
        row(list, title).findViewById(R.id.more).performClick();
        ((FolderFragment) MainActivity.pagerAdapter.getFragment(1)).popupMenu.getMenu().performIdentifierAction(item, 0);
        host.run(200);
    }

    @Test
    public void twoFolderGroupsExpandAndATapPlaysWithTheHistorySeek() throws Exception {
        ExpandableListView list = open();
        // While collapsed only the group paths are texts of the list, and the other folder's group
        // comes first.
        assertEquals(Arrays.asList(other.getPath(), videos.getPath()), Host.texts(list));
        tap(list, videos.getPath());
        tap(list, other.getPath());
        host.run(200);
        // Durations are shown as mm:ss: 5000 ms as 00:05, 3000 ms as 00:03 and 65000 ms as 01:05.
        assertTrue(Host.texts(list).containsAll(Arrays.asList(
                "beach.mp4", "00:05", "clip.mp4", "00:03", "holiday.mp4", "01:05")));
        tap(list, "holiday.mp4");
        assertPlays(holiday, 0);
        // Stores a position under historySeek; holiday's next tap passes 1500 to the player, while
        // clip's tap after it still gets 0.
        host.app.getSharedPreferences("video_player", Context.MODE_PRIVATE).edit().putLong("historySeek", 1500).commit();
        tap(list, "holiday.mp4");
        assertPlays(holiday, 1500);
        tap(list, "clip.mp4");
        assertPlays(clip, 0);
    }

    @Test
    public void eachFolderInterstitialStillPlaysTheTappedVideo() throws Exception {
        // Started without a folder; the response it serves is set on each round of the loop.
        AdConfigServer server = new AdConfigServer().start(0);
        host.serveAds(server);
        // The path is relative, so the stub config is read from the test's working directory.
        String config = new String(Files.readAllBytes(new File("stubs/adserver/get_M2_machat.json").toPath()));
        for (String check : new String[]{"admob", "fb", "appnext", "startapp", "off"}) {
            // Clears the static configs so each round fetches the config again instead of reusing
            // the last round's.
            XNX_Video_Player_Splace_Activity.adConfigs = new ArrayList<>();
            // Only the Folders interstitial key is changed, to each of the five tried values.
            server.setResponse("/adservice/get_M2_machat.php", config.replace(
                    "\"check_ad_Folders_Fragment_inter\": \"admob\"", "\"check_ad_Folders_Fragment_inter\": \"" + check + "\""));
            // This test goes through the splash screens by their start buttons; follow() returns
            // the activity each click started.
            host.launch().findViewById(R.id.btn_start).performClick();
            host.follow().findViewById(R.id.btn_tap_to_start).performClick();
            ExpandableListView list = foldersTab((MainActivity) host.follow());
            tap(list, videos.getPath());
            host.run(200);
            tap(list, "clip.mp4");
            // an interstitial shows first; the video opens when it closes
            boolean ad = !check.equals("startapp") && !check.equals("off");
            assertEquals(check, ad, shadowOf(host.app).peekNextStartedActivity() == null);
            host.run(200);
            assertPlays(clip, 0);
            // Closing the app lets the next round launch it afresh.
            host.close();
        }
    }

    @Test
    public void childMenuSharesPlaysShowsDetailsCutsRenamesAndDeletes() throws Exception {
        ExpandableListView list = open();
        tap(list, videos.getPath());
        tap(list, other.getPath());
        host.run(200);
        menu(list, "holiday.mp4", R.id.menu_share);
        // The started intent is the chooser, whose EXTRA_INTENT holds the send.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(holiday.getPath(), shared(host, send));
        menu(list, "holiday.mp4", R.id.menu_play);
        assertPlays(holiday, 0);
        menu(list, "holiday.mp4", R.id.menu_detail);
        List<String> details = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // 1572864 bytes show as 1.5MB, and 65000 ms as 01:05.
        assertTrue(details.toString(), details.containsAll(Arrays.asList("holiday.mp4", "1.5MB", "640x360", "01:05")));
        ShadowDialog.getLatestDialog().dismiss();
        menu(list, "holiday.mp4", R.id.menu_cut);
        Intent cut = started();
        assertEquals(TrimActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(holiday.getPath(), cut.getStringExtra("media_item_path"));
        menu(list, "holiday.mp4", R.id.menu_fev);
        ((MainActivity) host.top()).viewPager.setCurrentItem(2);
        host.run(100);
        assertEquals(Arrays.asList("holiday.mp4"),
                VideosTabTest.rows(((FavouriteFragment) MainActivity.pagerAdapter.getFragment(2)).listView.getAdapter()));
        foldersTab((MainActivity) host.top());

        menu(list, "clip.mp4", R.id.menu_rename);
        ((EditText) RenameDialog.customView).setText("short");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 1500 ms lets the rename and the reload after it finish.
        host.run(1500);
        // The extension is kept: short becomes short.mp4, and the old file no longer exists.
        assertTrue(new File(videos, "short.mp4").exists() && !clip.exists());
        tap(list, videos.getPath());
        tap(list, other.getPath());
        host.run(200);
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("short.mp4"));

        // the only video of a folder: its file, media row and child go, and the empty group too
        menu(list, "beach.mp4", R.id.menu_delete);
        assertFalse(beach.exists());
        // A count of 0 means the provider row whose DATA is beach's path was deleted along with
        // the file.
        assertEquals(0, host.app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{beach.getPath()}, null).getCount());
        assertFalse(Host.texts(list).contains(other.getPath()) || Host.texts(list).contains("beach.mp4"));
        menu(list, "holiday.mp4", R.id.menu_delete);
        assertFalse(Host.texts(list).contains("holiday.mp4"));
        // the next tap hands the player a playlist without the deleted videos
        tap(list, "short.mp4");
        // playList is static on the service and filled by the tap just before.
        for (VideoItem item : MediaPlayService.playList) {
            assertFalse(item.path, item.path.equals(holiday.getPath()) || item.path.equals(beach.getPath()));
        }
    }

    @Test
    public void pullToRefreshAndTheRefreshBroadcastReloadTheGroups() throws Exception {
        ExpandableListView list = open();
        File third = tmp.newFolder("third");
        add(third, "pulled.mp4");
        // The folder list sits directly inside the SwipeRefreshLayout.
        pull((SwipeRefreshLayout) list.getParent());
        host.run(1500);
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains(third.getPath()));
        File fourth = tmp.newFolder("fourth");
        add(fourth, "sent.mp4");
        // A broadcast with the action refresh reloads the groups as the pull does.
        host.app.sendBroadcast(new Intent("refresh"));
        host.run(1500);
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains(fourth.getPath()));
    }
}
