package app.videos;

import android.annotation.SuppressLint;

import com.appnext.core.callbacks.OnAdError;

/**
 * No-op Appnext error listener.
 */
public class AppnextErrorListener implements OnAdError {
    /**
     * Errors are ignored. When no ad is loaded, the click listener opens the item directly.
     */
    public AppnextErrorListener(VideoFragment host) {
        // Host reference not stored.
    }

    @Override
    @SuppressLint("WrongConstant")
    public void adError(String error) {
        // No action
    }
}
