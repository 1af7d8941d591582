/*
 * Static helpers that read sizes from a context's resources. Bar sizes are looked up by name among
 * the "android" package's dimen resources, and screen sizes and density come from the current
 * display metrics.
 */
package app.player2;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen, navigation bar and status bar sizes in pixels, and the display density. A bar whose
 * framework dimension is missing counts as 0.
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    public static int getNavigationBarWidth(Context context) {
        return getSystemDimension(context, "navigation_bar_width");
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier yields 0 for an unknown name, and returning 0 then avoids the
        // NotFoundException that getDimensionPixelSize would throw.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
