/*
 * Answers a pull on the list's refresh layout by waiting 3000 ms, then starting a new LoadTask on
 * the fragment and clearing the list spinner.
 */
package app.videos;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh listener — after 3 seconds runs the reload task
 * and stops the list refresh indicator.
 */
public class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment that provides LoadTask and listRefreshLayout; the grid uses its own layout and
     * listener.
     */
    public final VideoFragment host;

    public ListRefreshListener(VideoFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        // Handler() binds to the calling thread's Looper, so after 3000 ms the task starts on the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                host.new LoadTask().execute();
                // Stops the indicator as soon as the task starts, not when it finishes.
                host.listRefreshLayout.setRefreshing(false);
            }
        }, 3000L);
    }
}
