package app.videos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.player.adapter.VideoItem;
import app.player2.RenameCallback;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;

/**
 * Base for the video list fragments. Subclasses supply the layout and the load steps, and this
 * class runs the load off the UI thread when a "refresh" broadcast or an onRenamed call arrives.
 */
public abstract class BaseFragment extends Fragment implements RenameCallback {
    public List<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * The fragment's layout, inflated in onCreateView.
     */
    public View rootView;

    /**
     * The MainActivity this fragment is attached to, set in onCreateView.
     */
    public MainActivity activity;

    public SharedPreferences prefs;

    /**
     * Video popup menu.
     */
    public PopupMenu popupMenu;

    /**
     * Receiver responsible for initiating refresh.
     */
    public RefreshReceiver refreshReceiver;

    @Override
    public void onRenamed() {
        scheduleLoad();
    }

    /**
     * Schedules a {@link LoadTask}.
     */
    public void scheduleLoad() {
        // Each load starts 500 ms after the request. Every call posts its own task, so two quick
        // requests run two loads. Handler() uses the calling thread's looper, so callers must be
        // on a looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadTask().execute();
            }
        }, 500);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize refresh receiver
        final IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        refreshReceiver = new RefreshReceiver();
        // Registered on the activity here and unregistered in onDestroy through getActivity(), so
        // the fragment must still be attached at onDestroy.
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        activity = (MainActivity) getActivity();
        prefs = getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE);

        initViews();
        initData();

        // A default builder checks nothing, so this replaces any VM policy that was already set.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * Returns the id of the fragment layout.
     */
    public abstract int getLayoutId();

    /**
     * Initializes fragment views.
     */
    public abstract void initViews();

    /**
     * Initializes fragment data (videos list, adapter, etc.).
     */
    public abstract void initData();

    /**
     * Loads videos in the background thread.
     */
    public abstract void loadInBackground();

    /**
     * Sets videos data in UI thread.
     */
    public abstract void onLoadFinished();

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            scheduleLoad();
        }
    }

    /**
     * {@link AsyncTask} extension responsible for loading videos in the background thread.
     */
    public class LoadTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Runs on a worker thread, so loadInBackground must not touch views. The result is always
         * null.
         */
        @Override
        public String[] doInBackground(Void... voids) {
            loadInBackground();
            return null;
        }

        @Override
        public void onPostExecute(String[] result) {
            // Runs on the UI thread after the background step has finished.
            onLoadFinished();
            super.onPostExecute(result);
        }
    }
}
