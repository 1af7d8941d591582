// Stand-in for the k4l video trimmer library, which is not served: the listener K4LVideoTrimmer
// reports its result to, with the one method its caller implements.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    /** The saved file, as a file Uri. */
    void getResult(Uri uri);
}
