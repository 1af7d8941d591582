/*
 * Answers a pull on the grid's refresh layout by waiting 2500 ms, then starting a rescan through
 * the fragment's LoadTask and hiding the spinner.
 */
package app.videos;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh listener — after 2.5 seconds runs the reload task
 * and stops the refresh indicator.
 */
public class GridRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideoFragment host;

    public GridRefreshListener(VideoFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        // Handler() binds to the calling thread's Looper. onRefresh runs on the UI thread, so the
        // task is started there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // host.new builds a fresh instance of the fragment's inner LoadTask on every
                // refresh.
                host.new LoadTask().execute();
                // The indicator is cleared as soon as the task starts, not when it finishes.
                host.refreshLayout.setRefreshing(false);
            }
        }, 2500L);
    }
}
