/*
 * Drives the app under Robolectric in the system's place. The constructor registers media, grants
 * permissions and prepares the player service. launch and start build an activity, and follow then
 * polls the main looper and calls start again whenever the app starts another activity, so start
 * and follow recurse until the app goes quiet. stack is the back stack, with its last element on
 * top. system runs between looper steps to deliver player-service starts, sync app-added windows
 * and pop finished activities. surfaced and windows record what has had surfaceCreated, so create
 * and destroy callbacks alternate and never repeat.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;
import stubs.adserver.AdConfigServer;
import stubs.adserver.LocalAdClient;
import stubs.media.MediaProvider;

/**
 * Plays the system's part for the app under Robolectric, and no more: it serves a folder of video
 * files through the media-provider stand-in, gives Robolectric's media player each file's real
 * duration (or an error, for a file that is no video), grants storage permission, connects the
 * player service to whoever binds it and delivers its starts, launches the LAUNCHER activity,
 * builds every activity that the app starts, creates and destroys surfaces as their windows and
 * the windows the app adds show and hide, and closes a finished activity, as the system does.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every entry below the top has been paused and stopped by start; popping one destroys it.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The single service instance: every bindService to MediaPlayService gets its binder, and
     * system hands it every player-service start.
     */
    public MediaPlayService service;
    /** The SurfaceViews whose surface is created, and the app's own windows on the WindowManager. */
    final Set<View> surfaced = new HashSet<>();
    final List<View> windows = new ArrayList<>();
    /** When set, the application and every activity built get it as their ad-config client. */
    public AsyncHttpClient adClient;
    /**
     * The last start id given to onStartCommand; the first delivered start gets 1.
     */
    int startId;

    public Host(File folder) {
        MediaProvider.serve(folder);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // listFiles returns null for a missing folder or a non-directory, and the host then starts
        // with no media.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                addMedia(f);
            }
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setupService creates the service once, so bound clients and delivered starts reach the
        // same object.
        service = Robolectric.setupService(MediaPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayService.class), service.onBind(null));
        // As Android does: unbinding reports no disconnection (the service goes on running).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /**
     * Lets Robolectric's media player play the file, by path and by file Uri, for its real duration;
     * a file with no duration is not a video it can decode, and it reports an error as it starts.
     */
    public void addMedia(File f) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(MediaProvider.durationOf(f), 0);
        if (info.duration == 0) {
            info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        // The same MediaInfo is registered under both keys, so a plain path and its file Uri play
        // alike.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(f)), info);
    }

    /** Sends the app's ad-config requests to the stand-in server instead of the network. */
    public void serveAds(AdConfigServer server) {
        adClient = new LocalAdClient(server);
        useAdClient(app);
    }

    void useAdClient(Object component) {
        // getFields lists public fields only, inherited ones included; only fields declared
        // exactly as AsyncHttpClient are set, not subtypes.
        for (Field field : component.getClass().getFields()) {
            if (field.getType() == AsyncHttpClient.class) {
                try {
                    field.set(component, adClient);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Launches the manifest's LAUNCHER activity and follows what it starts. */
    public Activity launch() {
        // setPackage keeps resolution inside the app, so another package's LAUNCHER activity is
        // never picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        return start(main);
    }

    /**
     * Builds the activity an intent names, then follows every activity started after it; the one it
     * settles on gets its surfaces.
     */
    public Activity start(Intent intent) {
        // A null target means the intent resolves outside the app: nothing is built and the
        // current top is returned.
        ComponentName target = resolve(intent);
        if (target == null) {
            System.out.println("-> outside the app: " + intent);
            return top();
        }
        intent.setComponent(target);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The old top is paused, hidden and stopped before the new one is built, as the system
        // hands over the screen.
        if (!stack.isEmpty()) {
            stop(stack.get(stack.size() - 1));
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (adClient != null) {
            // The client is set after construction and before setup, so onCreate already sees it.
            useAdClient(controller.get());
        }
        stack.add(controller.setup());
        // follow may recurse into start, so top can be a later activity, which already got its
        // surfaces in its own call.
        Activity top = follow();
        if (top == controller.get()) {
            surfaces(top.getWindow().getDecorView(), true);
        }
        return top;
    }

    /**
     * Creates (or destroys) the surface of every SurfaceView under root that has none (or has one),
     * as the system does when its window shows (or hides).
     */
    void surfaces(View root, boolean create) {
        // add and remove return false when nothing changes, so a surfaced view is not created
        // twice and an unsurfaced one is not destroyed.
        if (root instanceof SurfaceView && (create ? surfaced.add(root) : surfaced.remove(root))) {
            SurfaceView view = (SurfaceView) root;
            for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                if (create) {
                    cb.surfaceCreated(view.getHolder());
                } else {
                    cb.surfaceDestroyed(view.getHolder());
                }
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                surfaces(group.getChildAt(i), create);
            }
        }
    }

    /** Stops an activity as the system does: paused, its window hidden with its surfaces, stopped. */
    ActivityController<? extends Activity> stop(ActivityController<? extends Activity> c) {
        c.pause();
        surfaces(c.get().getWindow().getDecorView(), false);
        return c.stop();
    }

    /**
     * Gives each window that the app adds to the WindowManager itself (a system window, such as the
     * service's floating one) its surfaces, and takes them when the window is removed.
     */
    void windows() {
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Iterates over a copy because it removes from windows; a removed window's SurfaceViews
        // get surfaceDestroyed.
        for (View view : new ArrayList<>(windows)) {
            if (!shown.contains(view)) {
                windows.remove(view);
                surfaces(view, false);
            }
        }
        for (View view : shown) {
            // Only system-window types pass; activity windows have lower application types and get
            // their surfaces through start, stop and system.
            if (!windows.contains(view) && view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                windows.add(view);
                surfaces(view, true);
            }
        }
    }

    /** Runs the main looper until the app starts no new activity for a while, printing each screen. */
    public Activity follow() {
        print(top());
        // Each round is 250 ms of looper time, so 40 quiet rounds are 10 s of it and at least 1 s
        // of real sleep for background threads.
        for (int quiet = 0; quiet < 40; quiet++) {
            system();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            sleep(25);
            // Finished activities are dropped before the new one is pushed, so it lands on the
            // live ones.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                dropFinished();
                return start(next);
            }
        }
        return top();
    }

    /** Idles the main looper for the given clock time while background work delivers. */
    public void run(long millis) {
        system();
        // Steps of 100 ms round up: run(250) idles three steps (300 ms), and run(0) only calls
        // system once.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
            system();
        }
    }

    /**
     * The system's part between the app's steps: it delivers each start of the player service to
     * the running service, and destroys a finished top activity (one that started no other) and
     * resumes the one below.
     */
    void system() {
        windows();
        Intent started;
        // peek leaves an intent queued, so delivery stops at the first queued start for any other
        // component.
        while ((started = shadowOf(app).peekNextStartedService()) != null
                && MediaPlayService.class.getName().equals(started.getComponent().getClassName())) {
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, ++startId);
        }
        // When an activity start is pending, follow handles the finished ones through dropFinished
        // before starting it.
        if (top() == null || !top().isFinishing() || shadowOf(app).peekNextStartedActivity() != null) {
            return;
        }
        while (top() != null && top().isFinishing()) {
            // Consecutive finishing activities are all popped, top first.
            stop(stack.remove(stack.size() - 1)).destroy();
        }
        if (!stack.isEmpty()) {
            // Its surfaces were destroyed when it stopped, so they are created again.
            stack.get(stack.size() - 1).resume();
            surfaces(top().getWindow().getDecorView(), true);
        }
    }

    /** Destroys every activity on the stack, top first. */
    public void close() {
        while (!stack.isEmpty()) {
            stop(stack.remove(stack.size() - 1)).destroy();
        }
    }

    public Activity top() {
        // Null when nothing was started or all were closed; print and system accept that.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    void dropFinished() {
        // Walking from the top down keeps the entries still to visit at their indexes after
        // remove(i).
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stop(c).destroy();
                stack.remove(i);
            }
        }
    }

    ComponentName resolve(Intent intent) {
        // An explicit component is taken as is, even one outside the app.
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // A match in another package counts as outside the app, like no match.
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Prints a screen: its activity and each visible text (title, tabs, list rows, buttons). */
    public static void print(Activity activity) {
        if (activity == null) {
            return;
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it; the wait is just cut
            // short.
            Thread.currentThread().interrupt();
        }
    }
}
