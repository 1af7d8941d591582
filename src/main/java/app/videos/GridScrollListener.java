/*
 * Ties the grid's scroll state to its adapter's thumbnail cache, so thumbnails stop loading while
 * the grid flings and start again once it slows to a drag or stops.
 */
package app.videos;

import android.widget.AbsListView;

/**
 * Scroll listener that pauses the grid adapter's thumbnail loader during a fling
 * and resumes it otherwise.
 */
public class GridScrollListener implements AbsListView.OnScrollListener {
    /**
     * The fragment whose current gridAdapter is read on every state change, so an adapter rebuilt
     * by a reload is picked up.
     */
    public final VideoFragment host;

    public GridScrollListener(VideoFragment host) {
        this.host = host;
    }

    /**
     * A fling pauses loading through the paused flag. Idle and touch-scroll both resume it, so
     * loading also runs during slow drags.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            host.gridAdapter.thumbnailCache.paused = true;
        } else {
            host.gridAdapter.thumbnailCache.resume();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
