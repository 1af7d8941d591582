/*
 * Gives activities a common setup: onCreate hides the title bar, optionally makes the status bar
 * translucent with a transparent tint, and then opens the private "video_player" preferences into
 * prefs for subclasses to use.
 */
package fenrinex.saxvideo.hdvideoplayer.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read only inside onCreate, so a subclass has to set it before onCreate runs, for example in
     * a field initializer; setting it later changes nothing.
     */
    public boolean translucent;
    public SharedPreferences prefs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, which is why this
        // comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar
        if (translucent) {
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // show a transparent tint behind the translucent status bar
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(android.R.color.transparent);
        }
        super.onCreate(savedInstanceState);

        // Stays null until onCreate has run.
        prefs = this.getSharedPreferences("video_player", Context.MODE_PRIVATE);
    }

    /**
     * Does nothing; subclasses override it to handle their own clicks.
     */
    @Override
    public void onClick(View v) {
    }


}
