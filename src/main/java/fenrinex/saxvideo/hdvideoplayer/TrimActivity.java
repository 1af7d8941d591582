/*
 * Lets the user trim the video whose path arrives as the "media_item_path" extra, using
 * K4LVideoTrimmer with a fixed output folder under external storage. When the trimmer reports a
 * result, it shows a wait dialog and has the media scanner index the new file. Once the scan
 * completes, it broadcasts "refresh" and closes; the dialog's cancel button closes at once.
 */
package fenrinex.saxvideo.hdvideoplayer;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.rename.RenameDialog;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimActivity extends AppCompatActivity {

    /**
     * Set when a trim result arrives; both finishing paths dismiss it.
     */
    public RenameDialog waitDialog;
    /**
     * Created in getResult and used by MediaScanClient's callbacks, which set it back to null once
     * the scan is done.
     */
    public MediaScannerConnection mediaScanner;
    /**
     * Created on the main thread in onCreate; the scanner callbacks may run on another thread, so
     * finishing is posted through this handler.
     */
    public Handler handler;

    /**
     * Dismisses the wait dialog before the activity finishes, and sends "refresh" so receivers can
     * reload their lists.
     */
    public void finishWithRefresh() {
        if(waitDialog!=null){
            waitDialog.dismiss();
        }
        sendBroadcast(new Intent().setAction("refresh"));
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_trim_layout);
        String path=this.getIntent().getStringExtra("media_item_path");
        handler = new Handler();

        K4LVideoTrimmer trim = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        if (trim != null) {
            trim.setVideoURI(Uri.parse(path));
            trim.setDestinationPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "VideoPlayerLiteCutter" + File.separator);
            trim.setMaxDuration(100);
            trim.setOnTrimVideoListener(new OnTrimVideoListener() {
                @Override
                public void getResult(Uri uri) {
                    View waitView=LayoutInflater.from(TrimActivity.this).inflate(R.layout.dialog_cut_loding, null);
                    // The view was inflated from this activity, so its context is the activity
                    // itself.
                    Activity activity=(FragmentActivity)waitView.getContext();
                    RenameDialog wait=RenameDialog.newInstance(0, "wait", null, waitView, null);
                    FragmentManager fm=activity.getFragmentManager();
                    FragmentTransaction fragmentTransaction = fm
                            .beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    wait.show(fragmentTransaction, "dialog");
                    waitDialog=wait;
                    waitView.findViewById(R.id.wait_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(waitDialog!=null){
                                waitDialog.dismiss();
                            }
                            TrimActivity.this.finish();
                        }
                    });
                    synchronized (this) {
                        // The trimmer's result Uri is turned into a file path, because scanFile
                        // takes a path.
                        mediaScanner = new MediaScannerConnection(getApplicationContext(), new MediaScanClient(uri.getPath()));
                        mediaScanner.connect();
                    }
                }
            });
        }
    }
    public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String path;
        public MediaScanClient(String absolutePath) {
            path = absolutePath;
        }
        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            mediaScanner.scanFile(path, null);
        }
        @Override
        public void onScanCompleted(String scannedPath, Uri uri) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishWithRefresh();
                }
            });
            // Disconnects only if still connected, then drops the connection so it is not reused.
            if (mediaScanner.isConnected()) {
                mediaScanner.disconnect();
            }
            mediaScanner=null;
        }
    }
}
