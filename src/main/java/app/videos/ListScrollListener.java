package app.videos;

import android.widget.AbsListView;

/**
 * Scroll listener variant that targets {@code host.listAdapter}
 * instead of {@code gridAdapter}.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
    public final VideoFragment host;

    public ListScrollListener(VideoFragment host) {
        this.host = host;
    }

    /**
     * A fling pauses listAdapter's loader through its paused flag. Idle and touch-scroll both resume it.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            host.listAdapter.thumbnailCache.paused = true;
        } else {
            host.listAdapter.thumbnailCache.resume();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
