/*
 * Robolectric tests that launch the app through Host over a folder of video files, then check what
 * the main screen shows: both file names in the first tab, no scanned videos for an empty folder,
 * and the main screen still open after a rotation to landscape while write permission is denied.
 * Each test makes its own Host through host(), which points the ad config at a server started over
 * a new, empty folder.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import stubs.adserver.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class StartCommandTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The host as the start command makes it: the ad-config fetch fails (an empty server). */
    Host host(File folder) throws Exception {
        Host host = new Host(folder);
        // The server gets its own fresh folder, kept apart from the videos folder, so it has
        // nothing to serve.
        host.serveAds(new AdConfigServer(tmp.newFolder()).start(0));
        return host;
    }

    @Test
    public void twoFilesReachTheVideosTab() throws Exception {
        File folder = tmp.newFolder("videos");
        // The arguments are duration in ms, width, height, minimum byte size and last-modified
        // millis; the two files differ in every one.
        TestVideos.write(folder, "clip.mp4", 3000, 320, 240, 2000, 1_600_000_000_000L);
        TestVideos.write(folder, "holiday.mp4", 5000, 640, 360, 4000, 1_600_000_100_000L);
        Activity top = host(folder).launch();
        assertTrue(top instanceof MainActivity);
        // Child 0 of the view pager is read as the videos tab, and every text shown under it is
        // collected.
        List<String> texts = Host.texts(((MainActivity) top).viewPager.getChildAt(0));
        // The message lists all the collected texts, so a failure shows what the tab held instead.
        assertTrue(texts.toString(), texts.contains("clip.mp4") && texts.contains("holiday.mp4"));
    }

    @Test
    public void anEmptyFolderReachesAnEmptyList() throws Exception {
        Activity top = host(tmp.newFolder("empty")).launch();
        assertTrue(top instanceof MainActivity);
        MainActivity main = (MainActivity) top;
        assertEquals(0, main.getScannedVideos().size());
    }

    @Test
    public void rotatingWhileStorageIsAskedForKeepsTheMainScreen() throws Exception {
        Host host = host(tmp.newFolder("videos"));
        // Reading is enough for the splash; the main screen asks for writing and binds nothing yet.
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) host.launch();
        RuntimeEnvironment.setQualifiers("+land");
        // The activity on top of host.stack is the one told about the new landscape configuration.
        host.stack.get(host.stack.size() - 1).configurationChange();
        assertTrue(MainActivity.isLandscape && !main.isFinishing());
    }
}
