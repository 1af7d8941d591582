/*
 * Tests the two screens after the splash. tapToStart launches the app with a config naming the tap
 * to start interstitial and the native ad, presses start and returns the tap to start screen. That
 * screen lists apps from the server and shows a native ad. Pressing tap to start shows an
 * interstitial or opens MainActivity, and tapToStartClicked idles the main looper so the intent
 * started afterwards can be read. Each test builds its own server first, because tapToStart hands
 * it to the host.
 */
package fenrinex.saxvideo.hdvideoplayer.localad;

import static android.os.Looper.getMainLooper;
import static fenrinex.saxvideo.hdvideoplayer.localad.SplashTest.await;
import static fenrinex.saxvideo.hdvideoplayer.localad.SplashTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;
import host.AppTestBase;
import host.Host;
import stubs.adserver.AdConfigServer;

/** The start screen and the tap to start screen, reached from the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends AppTestBase {
    AdConfigServer server;

    @Before
    public void setUp() throws Exception {
        XNX_Video_Player_Splace_Activity.adConfigs.clear();
        // appList is static, and a fresh list keeps one test's apps out of the next.
        XNX_Video_Player_StartActivity.appList = new ArrayList<>();
        host = new Host(tmp.newFolder());
    }

    @After
    public void stopServer() {
        // server is set by each test, not in setUp.
        server.stop();
    }

    /** Launches the app with this config (the splash's own ad is fb, which posts no impression). */
    XNX_Video_Player_TapToStartActivity tapToStart(String tapInter, String nativeAd) throws Exception {
        // The three keys are set together on the config's single entry.
        server.setResponse(SplashTest.CONFIG, config("check_ad_splesh_inter", "fb",
                "check_ad_tap_to_start_inter", tapInter, "check_ad_native", nativeAd));
        host.serveAds(server);
        XNX_Video_Player_StartActivity start = (XNX_Video_Player_StartActivity) host.launch();
        start.findViewById(R.id.btn_start).performClick();
        return (XNX_Video_Player_TapToStartActivity) host.follow();
    }

    Intent tapToStartClicked(XNX_Video_Player_TapToStartActivity tap) {
        tap.findViewById(R.id.btn_tap_to_start).performClick();
        // Running the looper's posted work first makes an intent started from it available to
        // read.
        shadowOf(getMainLooper()).idle();
        return started();
    }

    @Test
    public void theAppListOpensStorePagesAndTapToStartShowsTheAdmobInterstitial() throws Exception {
        server = new AdConfigServer().start(0);
        // an entry that is not live is left out of the list
        JSONObject list = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/adserver/get6ads.json"))));
        list.getJSONArray("data").put(new JSONObject().put("livenow", 0).put("app_name", "Retired App"));
        server.setResponse("/localadservice/get6ads.php", list.toString());
        XNX_Video_Player_TapToStartActivity tap = tapToStart("admob", "admob");
        RecyclerView apps = tap.findViewById(R.id.rv_apps);
        assertEquals(Arrays.asList("Sample App One", "Sample App Two", "Sample App Three"), Host.texts(apps));
        // Icons load asynchronously, so the third row's icon is awaited.
        await(() -> ((ImageView) apps.getChildAt(2).findViewById(R.id.appicon)).getDrawable() != null);
        assertEquals(Arrays.asList("admob-native"), Host.texts(tap.findViewById(R.id.admobsmallnative)));

        apps.getChildAt(1).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.sampletwo",
                started().getDataString());

        // In each of the two rounds the AdMob interstitial loads and shows, and the screen lands
        // on MainActivity with CLEAR_TOP. After both rounds the impression count is still 1.
        for (int i = 0; i < 2; i++) {
            await(tap.admobInterstitial::isLoaded);
            Intent main = tapToStartClicked(tap);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            await(() -> server.getCount("/localadservice/updateimpression.php") == 1);
        }
    }

    @Test
    public void withoutAnAppListTapToStartShowsTheFbInterstitialOrOpensMainActivity() throws Exception {
        // The server has an empty folder, so there is no app list and no native ad.
        server = new AdConfigServer(tmp.newFolder()).start(0);
        XNX_Video_Player_TapToStartActivity tap = tapToStart("fb", "fb");
        assertEquals(0, ((RecyclerView) tap.findViewById(R.id.rv_apps)).getChildCount());
        assertEquals(View.GONE, tap.findViewById(R.id.admobsmallnative).getVisibility());

        tap.findViewById(R.id.btn_tap_to_start).performClick();
        // The first tap shows the fb interstitial, so nothing starts yet.
        assertNull(started());
        // a second tap while the shown ad is still open: no ad is loaded, MainActivity opens at once
        tap.findViewById(R.id.btn_tap_to_start).performClick();
        assertEquals(0, started().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Running the looper then starts MainActivity once more, this time with CLEAR_TOP, and the
        // fb interstitial reports itself loaded.
        shadowOf(getMainLooper()).idle();
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(tap.fbInterstitialAd.isAdLoaded());
    }
}
