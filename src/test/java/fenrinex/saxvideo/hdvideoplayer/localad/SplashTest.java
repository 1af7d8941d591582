/*
 * Tests the splash screen's ad flow against a local config server. setUp clears the splash's
 * static config cache, starts an AdConfigServer and points the host at it. Each test sets the
 * server's JSON for CONFIG, then builds a splash whose clients talk to a chosen server. The tests
 * check which network's ad shows, when it closes and which screen opens next, when an impression
 * is posted, and which banner MainActivity then shows. Replies are handled through the main
 * looper, so await keeps idling it while it polls.
 */
package fenrinex.saxvideo.hdvideoplayer.localad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;
import host.AppTestBase;
import host.Host;
import stubs.adserver.AdConfigServer;
import stubs.adserver.LocalAdClient;

/** The splash's ad config and networks, and MainActivity's banner. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestBase {
    /**
     * These are request paths on the stub server; getCount(IMPRESSION) counts the impression posts
     * it received.
     */
    static final String CONFIG = "/adservice/get_M2_machat.php";
    static final String IMPRESSION = "/localadservice/updateimpression.php";

    AdConfigServer server;

    @Before
    public void setUp() throws Exception {
        // adConfigs is static and would carry one test's config into the next.
        XNX_Video_Player_Splace_Activity.adConfigs.clear();
        host = new Host(tmp.newFolder());
        server = new AdConfigServer().start(0);
        // From here on host.adClient and the app launched through host get this server's
        // responses.
        host.serveAds(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in's default config with these keys of its entry changed (key, value, ...). */
    static String config(String... keysAndValues) throws Exception {
        // The path is relative to the directory the tests run in. Pairs are set on data[0], so
        // config("check_ad_banner", "fb") changes only that key. With no arguments the default
        // comes back as read, and an odd count throws at keysAndValues[i + 1].
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/adserver/get_M2_machat.json"))));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.getJSONArray("data").getJSONObject(0).put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json.toString();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // It tries up to 500 rounds of 20 ms, about 10 s. Each round runs the main looper's
        // pending work so the HTTP client's callbacks get delivered. The test fails if the
        // condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    XNX_Video_Player_Splace_Activity splash(AsyncHttpClient client) {
        ActivityController<XNX_Video_Player_Splace_Activity> c = Robolectric.buildActivity(XNX_Video_Player_Splace_Activity.class);
        // Both clients are set before setup runs onCreate, so even the splash's first request goes
        // to the given client.
        c.get().client = client;
        c.get().impressionClient = client;
        return c.setup().get();
    }

    @Test
    public void eachSplashNetworkShowsItsAdAfterTwoSecondsThenOpensTheStartScreen() throws Exception {
        // admob appears twice so the second run can show that the impression is posted only once.
        for (String network : new String[]{"admob", "admob", "fb", "appnext"}) {
            XNX_Video_Player_Splace_Activity.adConfigs.clear();
            server.setResponse(CONFIG, config("check_ad_splesh_inter", network));
            XNX_Video_Player_Splace_Activity splash = splash(host.adClient);
            await(() -> splash.adContainer.getVisibility() == View.VISIBLE);
            // 1990 ms after the ad shows, it is still up and nothing has started. 10 ms more, 2000
            // in all, closes it and opens the start screen.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1990));
            assertEquals(View.VISIBLE, splash.adContainer.getVisibility());
            assertNull(started());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            assertEquals(network, View.GONE, splash.adContainer.getVisibility());
            assertEquals(XNX_Video_Player_StartActivity.class.getName(), started().getComponent().getClassName());
            assertTrue(splash.isFinishing());
            // the closed ad does not come back and open the start screen again
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(network, started());
            // The impression post completes asynchronously, so it is awaited rather than asserted
            // at once.
            await(() -> server.getCount(IMPRESSION) >= 1);
        }
        // once per install: the second AdMob splash posts nothing
        assertEquals(1, server.getCount(IMPRESSION));
        // The default preferences carry the flag set with that single impression.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("adImpression", false));
    }

    @Test
    public void withoutAnAdTheTimerOpensTheStartScreenAndAFailedFetchMainActivity() throws Exception {
        // Three splashes run at once. The first has an empty folder behind its server, so its
        // fetch fails. The second gets a config with success 0, and the third one naming a network
        // the splash does not handle.
        AdConfigServer empty = new AdConfigServer(tmp.newFolder()).start(0);
        server.setResponse(CONFIG, config().replace("\"success\":1", "\"success\":0"));
        AdConfigServer unknown = new AdConfigServer().start(0);
        unknown.setResponse(CONFIG, config("check_ad_splesh_inter", "other"));
        long start = System.nanoTime();
        XNX_Video_Player_Splace_Activity failed = splash(new LocalAdClient(empty));
        XNX_Video_Player_Splace_Activity zero = splash(host.adClient);
        XNX_Video_Player_Splace_Activity other = splash(new LocalAdClient(unknown));
        // The failed fetch sends the user to MainActivity rather than the start screen.
        await(failed::isFinishing);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        await(() -> zero.isFinishing() && other.isFinishing());
        // The other two finish only after the 4 s timer, measured from before the first splash was
        // built.
        assertTrue(System.nanoTime() - start >= 4_000_000_000L);
        assertEquals(XNX_Video_Player_StartActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(XNX_Video_Player_StartActivity.class.getName(), started().getComponent().getClassName());
        // the failed fetch's timer, set first, was cancelled
        assertNull(started());
        assertEquals(View.GONE, zero.adContainer.getVisibility());
        assertEquals(View.GONE, other.adContainer.getVisibility());
        empty.stop();
        unknown.stop();
    }

    @Test
    public void grantingOnlyReadStartsTheSplashAndALateEmptyConfigOpensNoSecondStartScreen() throws Exception {
        server.setResponse(CONFIG, "{\"success\":1,\"data\":[]}");
        // Both storage permissions start denied, so the splash asks for them when it is created.
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        XNX_Video_Player_Splace_Activity splash = splash(host.adClient);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        started(); // the permission dialog
        // Only one of the two permissions is granted, yet the splash goes on.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // the answer waits for the main thread while the 4 second timer opens the start screen
        for (int i = 0; i < 500 && !splash.timerExpired; i++) {
            Thread.sleep(20);
        }
        // An empty data array still counts as success 1, and handling it after the timer opens no
        // second start screen.
        await(() -> splash.success == 1);
        assertEquals(XNX_Video_Player_StartActivity.class.getName(), started().getComponent().getClassName());
        assertNull(started());
    }

    MainActivity mainWithBanner(String banner) throws Exception {
        // Clearing it keeps the previous call's config from carrying over.
        XNX_Video_Player_Splace_Activity.adConfigs.clear();
        server.setResponse(CONFIG, config("check_ad_banner", banner));
        // The full launch passes through the splash to the start screen, so the config is loaded
        // before MainActivity is built.
        assertTrue(host.launch() instanceof XNX_Video_Player_StartActivity);
        return (MainActivity) host.start(new Intent(host.app, MainActivity.class));
    }

    @Test
    public void mainActivityShowsTheBannerTheConfigNames() throws Exception {
        MainActivity main = mainWithBanner("admob");
        // Each banner value puts a different view in a different container of MainActivity.
        assertTrue(((ViewGroup) main.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);

        main = mainWithBanner("fb");
        ViewGroup fb = main.findViewById(R.id.native_banner_ad_container);
        assertEquals("fb-native-banner1", ((TextView) fb.getChildAt(0).findViewById(R.id.native_ad_title)).getText().toString());

        main = mainWithBanner("appnext");
        assertTrue(Host.texts(main.findViewById(R.id.banner)).contains("Ad"));

        main = mainWithBanner("startapp");
        assertTrue(main.findViewById(R.id.cardView).isShown());
        assertEquals("Ad 1", ((TextView) main.findViewById(R.id.txtFreeApp)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.imgFreeApp)).getDrawable());

        // no config: a failed fetch opens MainActivity without an ad
        XNX_Video_Player_Splace_Activity.adConfigs.clear();
        server.stop();
        // An empty folder behind the new server makes the config fetch fail.
        server = new AdConfigServer(tmp.newFolder()).start(0);
        host.serveAds(server);
        main = (MainActivity) host.launch();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.native_banner_ad_container)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cardView).getVisibility());
    }
}
