// Stand-in for the analytics SDK's page tracking, which is not served: it only logs which screen
// was resumed or paused, and sends nothing anywhere.
package core.stats;

import android.content.Context;
import android.util.Log;

public class PageTracker {

    private static final String TAG = "PageTracker";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
