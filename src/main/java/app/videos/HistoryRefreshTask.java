package app.videos;

/**
 * Re-renders the fragment's current adapter. Run it where view updates are allowed.
 */
public class HistoryRefreshTask implements Runnable{

    public final HistoryFragment fragment;

    public HistoryRefreshTask(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
