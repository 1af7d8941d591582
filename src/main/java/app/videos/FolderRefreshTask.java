/*
 * Wraps a fragment so that posting this task to a handler redraws whatever list that fragment's
 * adapter holds at run time.
 */
package app.videos;

/**
 * Re-renders the fragment's current adapter. Run it where view updates are allowed.
 */
public class FolderRefreshTask implements Runnable{

    public final FolderFragment fragment;

    public FolderRefreshTask(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
