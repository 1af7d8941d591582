package app.videos;

import android.widget.AbsListView;

/**
 * Scroll listener variant that targets {@code host.listLoader}
 * instead of {@code gridLoader}.
 */
public class ListScrollListenerAlt implements AbsListView.OnScrollListener {
    public final VideoGridCallback host;

    public ListScrollListenerAlt(VideoGridCallback host) {
        this.host = host;
    }

    /**
     * A fling pauses listLoader through its flinging flag. Idle and touch-scroll both resume it.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            host.listLoader.scrollHelper.flinging = true;
        } else {
            host.listLoader.scrollHelper.resumeLoading();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
