// Stand-in for the k4l video trimmer library, which is not served. It cuts nothing: it shows the
// source file's name and a "Save" button, and saving writes a copy of the source into the
// destination folder under a new timestamped name (same extension), then reports that file's Uri.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends FrameLayout {

    private static final String TAG = "K4LVideoTrimmer";

    private Uri videoUri;
    private String destinationPath;
    private int maxDuration;
    private OnTrimVideoListener listener;
    private final TextView nameView;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        column.addView(nameView);
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        column.addView(save);
        addView(column);
    }

    public void setVideoURI(Uri videoURI) {
        videoUri = videoURI;
        // Only the file name shows here, unlike the library, which shows a video preview and a
        // timeline to trim on.
        nameView.setText(new File(videoURI.getPath()).getName());
    }

    public void setDestinationPath(String finalPath) {
        destinationPath = finalPath;
    }

    /**
     * Stored but never read here, so no length limit applies, unlike the library, which caps the
     * trim length.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        listener = onTrimVideoListener;
    }

    /** What the Save button does: copies the source into the destination folder, then reports. */
    public void save() {
        File source = new File(videoUri.getPath());
        File folder = new File(destinationPath);
        folder.mkdirs();
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File target = new File(folder, "trimmed_" + stamp + extension);
        for (int n = 2; target.exists(); n++) {
            target = new File(folder, "trimmed_" + stamp + "_" + n + extension);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "could not save " + target, e);
            target.delete();
            return;
        }
        if (listener != null) {
            listener.getResult(Uri.fromFile(target));
        }
    }
}
