/*
 * Listener for the main screen's three-page pager. Scroll callbacks set the alpha of the video and
 * folder pages' root views. Selection turns search on only for page 0, rebuilds the options menu
 * and, while the activity's reloadPending flag is set, refreshes only the selected page. Pages to
 * refresh are fetched from the static MainActivity.pagerAdapter by index, so page 0 must be a
 * VideoFragment, page 1 a FolderFragment and page 2 a FavouriteFragment, or the casts fail.
 */
package app.player;

import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import app.player.adapter.VideoGridAdapter;
import app.player.adapter.VideoListAdapter;
import app.videos.FavouriteFragment;
import app.videos.FolderFragment;
import app.videos.FolderRefreshTask;
import app.videos.VideoFragment;
import fenrinex.saxvideo.hdvideoplayer.MainActivity;

/**
 * Cross-fades the pages while scrolling. On selection it updates search and the menu, and reloads
 * that page's data if reloadPending is set.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener  {
    public final MainActivity activity;
    public final VideoFragment videoPage;
    public final FolderFragment folderPage;
    /**
     * The two pages given here are the ones faded in onPageScrolled; onPageSelected looks its
     * pages up through the pager adapter instead.
     */
    public PageChangeListener(MainActivity activity, VideoFragment videoPage, FolderFragment folderPage) {
        this.activity = activity;
        this.videoPage = videoPage;
        this.folderPage = folderPage;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset is a 0-1 fraction: on page 0, 0.25 gives the video page alpha 0.75 and the
        // folder page 0.25.
        switch (position) {
            case 0:
                // Only videoPage.rootView is checked; folderPage.rootView is assumed set whenever it
                // is.
                if (videoPage.rootView != null) {
                    videoPage.rootView.setAlpha(1 - positionOffset);
                    folderPage.rootView.setAlpha(positionOffset);
                }
                break;
            case 1:
                // On page 1 the fade runs the other way: an offset of 0.25 gives the video page
                // 0.25 and the folder page 0.75.
                if (videoPage.rootView != null) {
                    videoPage.rootView.setAlpha(positionOffset);
                    folderPage.rootView.setAlpha(1 - positionOffset);
                }
                break;
            case 2:
                // Here both pages get the same alpha, equal to positionOffset.
                if (videoPage.rootView != null) {
                    videoPage.rootView.setAlpha(positionOffset);
                    folderPage.rootView.setAlpha(positionOffset);
                }
        }
    }
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // Search is on only for page 0; both menu invalidations follow so the options menu
                // is rebuilt for the selected page.
                activity.setSearchEnabled(true);
                activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                activity.invalidateOptionsMenu();
                // reloadPending is one-shot: the first page selected after it is set reloads
                // and clears it, so later selections skip the reload.
                if (activity.reloadPending) {
                    VideoFragment videoPage = (VideoFragment) MainActivity.pagerAdapter.getFragment(0);
                    videoPage.videos = null;
                    if (videoPage.videos == null) {
                        // Rebuilds from the activity's scanned list. prepareVideos runs before the
                        // adapters are made, the list and grid adapters share the same videos
                        // list, and the activity's saved sort field and direction are applied
                        // last.
                        videoPage.videos = videoPage.activity.getScannedVideos();
                        videoPage.prepareVideos();
                        videoPage.listAdapter = null;
                        videoPage.listAdapter = new VideoListAdapter(videoPage.activity, videoPage.videos, videoPage);
                        videoPage.listView.setAdapter(videoPage.listAdapter);
                        videoPage.gridAdapter = null;
                        videoPage.gridAdapter = new VideoGridAdapter(videoPage.activity, videoPage.videos, videoPage);
                        videoPage.gridView.setAdapter(videoPage.gridAdapter);
                        videoPage.applySort(videoPage.activity.sortBy, videoPage.activity.sortAscending);
                    }
                    activity.reloadPending = false;
                }
                break;
            case 1:
                activity.setSearchEnabled(false);
                activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                activity.invalidateOptionsMenu();
                if (activity.reloadPending) {
                    FolderFragment folderPage = (FolderFragment) MainActivity.pagerAdapter.getFragment(1);
                    // initData runs first, then a FolderRefreshTask for this page goes through
                    // runOnUiThread, which runs it at once when already on the UI thread.
                    folderPage.initData();
                    folderPage.activity.runOnUiThread(new FolderRefreshTask(folderPage));
                    activity.reloadPending = false;
                }
                break;
            case 2:
                activity.setSearchEnabled(false);
                activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                activity.invalidateOptionsMenu();
                if (activity.reloadPending) {
                    FavouriteFragment favouritePage = (FavouriteFragment) MainActivity.pagerAdapter.getFragment(2);
                    favouritePage.loadFavourites();
                    activity.reloadPending = false;
                }
                break;
        }
    }
}
