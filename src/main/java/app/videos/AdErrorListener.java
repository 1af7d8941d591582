/*
 * Receives ad load errors and ignores them; the owning fragment passed in is not kept.
 */
package app.videos;

import android.annotation.SuppressLint;

import com.appnext.core.callbacks.OnAdError;

public class AdErrorListener implements OnAdError {

    public AdErrorListener(FolderFragment owner) {
    }

    @Override
    @SuppressLint("WrongConstant")
    public void adError(String error) {
    }
}
