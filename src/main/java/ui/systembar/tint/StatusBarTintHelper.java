package ui.systembar.tint;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.player2.DisplayUtil;

/**
 * Puts a view of the status bar's height at the top of the decor view, behind a translucent
 * status bar. Nothing is added when the window is not translucent-status.
 */
public class StatusBarTintHelper {

    public boolean statusBarAvailable;
    public View statusBarTintView;

    public StatusBarTintHelper(Activity activity) {
        Window window = activity.getWindow();
        statusBarAvailable = (window.getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (statusBarAvailable) {
            statusBarTintView = new View(activity);
            statusBarTintView.setVisibility(View.GONE);
            ((ViewGroup) window.getDecorView()).addView(statusBarTintView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusBarHeight(activity), Gravity.TOP));
        }
    }
}
