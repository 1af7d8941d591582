package app.player;

import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import app.player.adapter.VideoGridAdapter;
import app.player.adapter.VideoListAdapter;
import app.videos.FavouriteFragment;
import app.videos.HistoryFragment;
import app.videos.HistoryRefreshTask;
import app.videos.VideoGridCallback;
import fenrinex.saxvideo.hdvideoplayer.MainActivity;

/**
 * Cross-fades the pages while scrolling. On selection it updates search and the menu, and reloads
 * that page's data if permissionsGranted is set.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener  {
    public final MainActivity activity;
    public final VideoGridCallback videoPage;
    public final HistoryFragment listPage;
    public PageChangeListener(MainActivity activity, VideoGridCallback videoPage, HistoryFragment listPage) {
        this.activity = activity;
        this.videoPage = videoPage;
        this.listPage = listPage;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {
        // v is used as a 0-1 fraction: on page 0, v = 0.25 gives the video page alpha 0.75 and the
        // history page 0.25.
        switch (position) {
            case 0:
                // Only videoPage.rootView is checked; listPage.rootView is assumed set whenever it
                // is.
                if (videoPage.rootView != null) {
                    videoPage.rootView.setAlpha(1 - v);
                    listPage.rootView.setAlpha(v);
                }
                break;
            case 1:
                if (videoPage.rootView != null) {
                    videoPage.rootView.setAlpha(v);
                    listPage.rootView.setAlpha(1 - v);
                }
                break;
            case 2:
                if (videoPage.rootView != null) {
                    videoPage.rootView.setAlpha(v);
                    listPage.rootView.setAlpha(v);
                }
        }
    }
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onPageSelected(int position) {
        // Search is enabled only on the first page; every page rebuilds the options menu.
        switch (position) {
            case 0:
                activity.setSearchEnabled(true);
                activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                activity.invalidateOptionsMenu();
                // permissionsGranted is one-shot: the first page selected after it is set reloads
                // and clears it, so later selections skip the reload.
                if (activity.permissionsGranted) {
                    VideoGridCallback videoPage = (VideoGridCallback) MainActivity.pagerAdapter.getFragment(0);
                    // Nulled so the block below always rescans.
                    videoPage.videos = null;
                    if (videoPage.videos == null) {
                        videoPage.videos = videoPage.activity.getScannedVideos();
                        videoPage.prepareVideos();
                        videoPage.listAdapter = null;
                        // Both adapters are rebuilt over the new list, which is then sorted with
                        // the activity's current settings.
                        videoPage.listAdapter = new VideoListAdapter(videoPage.activity, videoPage.videos, videoPage);
                        videoPage.listView.setAdapter(videoPage.listAdapter);
                        videoPage.gridAdapter = null;
                        videoPage.gridAdapter = new VideoGridAdapter(videoPage.activity, videoPage.videos, videoPage);
                        videoPage.gridView.setAdapter(videoPage.gridAdapter);
                        videoPage.applySort(videoPage.activity.sortBy, videoPage.activity.sortAscending);
                    }
                    activity.permissionsGranted = false;
                }
                break;
            case 1:
                activity.setSearchEnabled(false);
                activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                activity.invalidateOptionsMenu();
                if (activity.permissionsGranted) {
                    HistoryFragment listPage = (HistoryFragment) MainActivity.pagerAdapter.getFragment(1);
                    listPage.initData();
                    listPage.activity.runOnUiThread(new HistoryRefreshTask(listPage));
                    activity.permissionsGranted = false;
                }
                break;
            case 2:
                activity.setSearchEnabled(false);
                activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                activity.invalidateOptionsMenu();
                if (activity.permissionsGranted) {
                    FavouriteFragment historyPage = (FavouriteFragment) MainActivity.pagerAdapter.getFragment(2);
                    historyPage.loadFavourites();
                    activity.permissionsGranted = false;
                }
                break;
        }
    }
}
