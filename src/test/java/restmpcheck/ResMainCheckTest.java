package restmpcheck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class ResMainCheckTest {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? "" : " [hidden]") + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void main() {
        try {
            Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            dump(a.findViewById(fenrinex.saxvideo.hdvideoplayer.R.id.toolbar), "M ");
        } catch (Throwable t) { t.printStackTrace(System.out); }
        try {
            android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
            i.putExtra("videoPath", "/sdcard/a.mp4"); i.putExtra("fileName", "a.mp4");
            Activity a = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup().get();
            dump(a.getWindow().getDecorView(), "P ");
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
