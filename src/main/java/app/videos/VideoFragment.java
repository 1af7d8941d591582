/*
 * Builds the Videos tab. initViews creates the single interstitial named by the first ad config,
 * finds the list and grid views, wires their click, scroll and refresh listeners, and shows one
 * container for the activity's mode. Loading has two steps, loadInBackground and then
 * onLoadFinished, which initData calls in turn; on refresh, LoadTask runs the first step off the
 * UI thread. The second step builds fresh adapters over videos and sorts the list. Taps end in
 * openItem, either directly or from an ad's close callback through selectedPosition. The row menu
 * shares, plays, deletes, shows details, trims, renames or toggles a favourite, and changes other
 * tabs need to see set the activity's reload flag.
 */
package app.videos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.AdConfig;
import app.player.adapter.VideoGridAdapter;
import app.player.adapter.VideoItem;
import app.player.adapter.VideoListAdapter;
import app.player2.MediaPlayerManager;

import c.x.UiHelper;

import com.appnext.ads.interstitial.Interstitial;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.TrimActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_Splace_Activity;

/**
 * The Videos tab: every scanned video, shown as a list or as a grid. Both adapters show videos;
 * allVideos keeps the whole scan, so MainActivity's search can rebuild videos from it.
 */
public class VideoFragment extends BaseFragment {
    /**
     * Both views are built and filled at the same time; which one the user sees depends only on
     * the container visibility set in initViews.
     */
    public ListView listView;
    public GridView gridView;
    /**
     * Mode switches show and hide these parent containers, not the list and grid views themselves.
     */
    public View listContainer;
    public View gridContainer;
    /**
     * Replaced on every onLoadFinished, so listeners reach the current adapter through this field
     * instead of holding their own reference.
     */
    public VideoListAdapter listAdapter;
    public VideoGridAdapter gridAdapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Pull-to-refresh for the list; refreshLayout above serves the grid, and each layout has its
     * own delay in its listener.
     */
    public SwipeRefreshLayout listRefreshLayout;
    /**
     * Starts empty. prepareVideos swaps in a new copy after each load, and deleteVideo removes
     * items from it so the search does not bring back a deleted video.
     */
    public List<VideoItem> allVideos = new ArrayList<VideoItem>();
    /**
     * Set by the MainActivity constructor, or filled from activity in initViews after the system
     * recreates the fragment; the AdMob and Facebook objects are built with it.
     */
    public Context context;

    /**
     * Position of the last tapped row. The click listeners save it before an interstitial is
     * shown, so the close listeners can open the same row afterwards.
     */
    public int selectedPosition;
    /**
     * At most one of these three is created, the one matching the first ad config; the others stay
     * null, and the click listeners touch only the one that matches.
     */
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    public InterstitialAd facebookInterstitial;
    public Interstitial appnextInterstitial;

    public VideoFragment(MainActivity context) {
        this.context = context;
    }

    /** The system recreates the fragment with no argument; initViews then takes its activity. */
    public VideoFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_fragment;
    }

    @Override
    public void initViews() {
        // Must run before the ad setup, because the AdMob and Facebook constructors take context.
        if (context == null) context = activity;
        // Only the first AdConfig is consulted, and its videoInterCheck string picks which
        // interstitial is built. If the list is null or empty, no ad is created and taps play
        // directly.
        ArrayList<AdConfig> adConfigs = XNX_Video_Player_Splace_Activity.adConfigs;
        if (adConfigs != null && adConfigs.size() > 0) {
            if (adConfigs.get(0).videoInterCheck.equals("admob")) {
                // Setup failures are ignored, so the views below are still built.
                try {
                    admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                    admobInterstitial.setAdUnitId(adConfigs.get(0).admobInterId);
                    // The close listener is attached before the first request, so even the first
                    // ad's close is handled.
                    admobInterstitial.setAdListener(new AdmobCloseListener(this));
                    reloadAfterAd();
                } catch (Exception e) {
                }
            } else if (adConfigs.get(0).videoInterCheck.equals("fb")) {
                // The constructor sits outside the try, so only errors from listener setup and
                // loadAd are swallowed.
                facebookInterstitial = new InterstitialAd(context, adConfigs.get(0).fbInter5);
                try {
                    facebookInterstitial.setAdListener(new FacebookDismissListener(this));
                    facebookInterstitial.loadAd();
                } catch (Exception e) {
                }
            } else if (adConfigs.get(0).videoInterCheck.equals("appnext")) {
                // Appnext is built from getActivity() rather than context and has no try; loading
                // is requested before its close and error callbacks are set.
                appnextInterstitial = new Interstitial(getActivity(), adConfigs.get(0).appnextInterId);
                appnextInterstitial.loadAd();
                appnextInterstitial.setOnAdClosedCallback(new AppnextCloseListener(this));
                appnextInterstitial.setOnAdErrorCallback(new AppnextErrorListener(this));
            }
        }
        listContainer = rootView.findViewById(R.id.listContainer);
        gridContainer = rootView.findViewById(R.id.gridContainer);
        listView = (ListView) rootView.findViewById(R.id.listView);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        listRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.listRefreshLayout);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Every listener receives this fragment and reaches its adapters, ads, selectedPosition
        // and openItem through it.
        listView.setOnItemClickListener(new ListItemClickListener(this));
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));
        gridView.setOnScrollListener(new GridScrollListener(this));
        listRefreshLayout.setOnRefreshListener(new ListRefreshListener(this));
        refreshLayout.setOnRefreshListener(new GridRefreshListener(this));
        // The activity restores isListMode from prefs; MainActivity's switch methods flip the
        // containers afterwards.
        if (activity.isListMode) {
            listContainer.setVisibility(View.VISIBLE);
            gridContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.GONE);
            gridContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // The first load calls both steps directly instead of going through LoadTask, so the
        // adapters exist once initData returns.
        loadInBackground();
        onLoadFinished();
    }

    /**
     * Rescans through the service. Runs on a worker thread from LoadTask, so it touches no views.
     * Before the service is bound (a fragment the system restores) the list stays as it is.
     */
    @Override
    public void loadInBackground() {
        List<VideoItem> scanned = activity.getScannedVideos();
        if (scanned != null) videos = scanned;
        // Runs whether or not the scan returned a list, so allVideos always mirrors videos after
        // this call.
        prepareVideos();
    }

    /**
     * Binds new adapters over the reloaded list and sorts it with the activity's current settings.
     */
    @Override
    public void onLoadFinished() {
        // Fresh adapters replace any from an earlier load; setAdapter makes the views drop the old
        // ones.
        listAdapter = new VideoListAdapter(activity, videos, this);
        listView.setAdapter(listAdapter);
        gridAdapter = new VideoGridAdapter(activity, videos, this);
        gridView.setAdapter(gridAdapter);
        // Sorting must come after the adapters are set, because applySort notifies both adapters
        // and would throw if either were still null.
        applySort(activity.sortBy, activity.sortAscending);
    }

    /**
     * Keeps a copy of the whole list, so the search can clear videos and still find every title.
     */
    public void prepareVideos() {
        allVideos = new ArrayList<VideoItem>(videos);
    }

    /**
     * Sorts videos in place by 0 size (dateModified holds the bytes), 1 duration, 2 title or 3 the
     * file's date. Both adapters share the list, so notifying them shows the new order.
     */
    public void applySort(final int sortBy, final boolean ascending) {
        Collections.sort(videos, new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem a, VideoItem b) {
                int result;
                // Example with ascending false and sortBy 0: sizes 10 and 20 give -1, which is
                // negated to 1, so the 20-byte video comes first.
                if (sortBy == 0) {
                    result = Long.compare(a.dateModified, b.dateModified);
                } else if (sortBy == 1) {
                    result = Long.compare(a.duration, b.duration);
                } else if (sortBy == 3) {
                    // Modification times are read from disk on every comparison; a missing file
                    // reads as 0, so it sorts as the oldest.
                    result = Long.compare(new File(a.path).lastModified(), new File(b.path).lastModified());
                } else {
                    // Any sortBy other than 0, 1 or 3, including 2, sorts by title and ignores
                    // case.
                    result = a.title.compareToIgnoreCase(b.title);
                }
                // Negation is sound here: Long.compare returns -1, 0 or 1, and compareToIgnoreCase
                // returns a char difference, so no result can be Integer.MIN_VALUE.
                return ascending ? result : -result;
            }
        });
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Plays the row as FolderFragment's child click does: any current playback stops, then the
     * player opens (or the paused manager switches), and history, the current file and the
     * playlist are updated in the activity.
     */
    public void openItem(int position) {
        if (MediaPlayerManager.isPlaying()) {
            MediaPlayerManager.stop();
        }
        // position must index the videos list as it is currently shown; a stale or out-of-range
        // position makes get throw.
        VideoItem videoItem = videos.get(position);
        final String videoPath = videoItem.path.toString();
        final String name = videoItem.title;
        if (!MediaPlayerManager.isPaused()) {
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtra("videoPath", videoPath);
            // Example: if historyPath already equals this path, the stored historySeek (0 when
            // unset) is sent so playback resumes; any other path starts at 0.
            String history = prefs.getString("historyPath", "");
            if (videoPath.equals(history)) {
                long pos = prefs.getLong("historySeek", 0);
                intent.putExtra("historySeek", pos);
            } else {
                intent.putExtra("historySeek", 0);
                // commit writes synchronously, so Play_back is already false in prefs when the
                // player activity is launched.
                prefs.edit().putBoolean("Play_back", false).commit();
            }
            intent.putExtra("fileName", name);
            startActivity(intent);
        } else {
            // When the manager is paused, no activity opens; the manager switches only to a
            // different video, and tapping the paused video leaves it as it is.
            String history = prefs.getString("historyPath", "");
            if (!videoPath.equals(history)) {
                MediaPlayerManager.playVideo(videoPath, name);
            }
        }
        // These calls run on both branches, right after the launch is queued or the manager
        // switches.
        activity.saveHistory(videoPath, name);
        activity.playFile(videoPath);
        // Passes the current videos list, which after a search holds only the matches rather than
        // allVideos.
        activity.updatePlaylist(videos);
    }

    /**
     * Requests the next AdMob interstitial. Called once during setup and again after every close
     * in AdmobCloseListener, so the next tap can find an ad ready.
     */
    public void reloadAfterAd() {
        // Requires admobInterstitial to exist, and initViews creates it only under the admob
        // setting; each call builds a plain request with no extras.
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens popup_menu2 for the row at position. Every item acts on the row captured here.
     */
    public void showItemMenu(final int position, View anchor, final String path, final VideoItem video) {
        // Stored in the inherited popupMenu field, so only the latest menu is referenced; the
        // listener below captures position, path and video.
        popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu2, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_share) {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    // video.resolution is appended as the row id to the external video content
                    // URI, and that URI is what the chooser passes on.
                    intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.resolution));
                    intent.setType("*/*");
                    startActivity(Intent.createChooser(intent, "Share"));
                } else if (item.getItemId() == R.id.menu_play) {
                    openItem(position);
                } else if (item.getItemId() == R.id.menu_delete) {
                    // The text depends on whether primary external storage is removable, and its
                    // format slot receives the title.
                    String tip = (Environment.isExternalStorageRemovable() ?
                            getString(R.string.delete_song_desc)
                            : getString(R.string.delete_song_desc_nosdcard));
                    final Dialog dialog = new Dialog(activity);
                    final View content = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null);
                    TextView yesBtn = (TextView) content.findViewById(R.id.dialog_btn_ok);
                    TextView noBtn = (TextView) content.findViewById(R.id.dialog_btn_cancel);
                    TextView dialog_tip = (TextView) content.findViewById(R.id.dialog_tip);
                    dialog_tip.setText(String.format(tip, video.title));
                    dialog.setContentView(content);
                    dialog.show();
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // deleteVideo runs before the dismiss and uses the path and item captured when
                    // the menu opened.
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteVideo(path, video);
                            dialog.dismiss();
                        }
                    });
                } else if (item.getItemId() == R.id.menu_detail) {
                    final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    // show() comes first, so the content set below replaces the alert layout.
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_detail);
                    Button btn_cancel = (Button) window.findViewById(R.id.dialog_about_btn_cancel);
                    TextView file_location = (TextView) window.findViewById(R.id.file_location);
                    TextView file_size = (TextView) window.findViewById(R.id.file_size);
                    TextView file_date = (TextView) window.findViewById(R.id.file_date);
                    TextView file_duration = (TextView) window.findViewById(R.id.file_duration);
                    TextView file_resolution = (TextView) window.findViewById(R.id.file_resolution);
                    TextView file_format = (TextView) window.findViewById(R.id.file_format);
                    TextView file_name = (TextView) window.findViewById(R.id.file_name);
                    file_name.setText(video.title);
                    file_location.setText(new File(video.path).getParent());
                    file_size.setText(formatSize(video.dateModified));
                    // The date is the file's last-modified time read from disk, formatted with the
                    // default locale pattern; a missing file shows the epoch.
                    file_date.setText(new SimpleDateFormat().format(new Date(new File(video.path).lastModified())));
                    // Example: 3725000 ms is 3725 s, 62 min and 1 h; after the remainders the text
                    // is 01:02:05. Under an hour only minutes and seconds appear, for example
                    // 02:05.
                    int seconds = (int) (video.duration / 1000);
                    int minutes = seconds / 60;
                    int hours = minutes / 60;
                    seconds %= 60;
                    minutes %= 60;
                    if (hours > 0) {
                        file_duration.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                    } else {
                        file_duration.setText(String.format("%02d:%02d", minutes, seconds));
                    }
                    file_format.setText(video.mimeType);
                    file_resolution.setText(video.size);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    WindowManager.LayoutParams params = window.getAttributes();
                    // The dialog is 85 percent of the display width, truncated to whole pixels;
                    // for example, a width of 1080 gives 918.
                    params.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.85);
                    window.setAttributes(params);
                } else if (item.getItemId() == R.id.menu_cut) {
                    Intent intent = new Intent();
                    intent.setClass(activity, TrimActivity.class);
                    // TrimActivity receives only the path, under the media_item_path key.
                    intent.putExtra("media_item_path", video.path);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.menu_rename) {
                    // The rename dialog calls onRenamed() when done, which reloads the list.
                    UiHelper.showRenameDialog(activity, video.path, video.title, VideoFragment.this);
                } else if (item.getItemId() == R.id.menu_fev) {
                    // The Favourites tab is page 2; it reloads when next selected, as after a delete.
                    // As in that tab's own menu, a favourite is removed and any other video added.
                    ((FavouriteFragment) MainActivity.pagerAdapter.getFragment(2)).toggleFavourite(video);
                    activity.setReloadPending(true);
                }
                // Returning true marks every menu item as handled, including ids that match no
                // branch.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Deletes the MediaStore row whose DATA column equals the path, then the file, then the row
     * from both lists.
     */
    public void deleteVideo(String path, VideoItem item) {
        File file = new File(path);
        // The row is matched on the DATA column through a bound argument, so the path needs no
        // escaping.
        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        // Removal from the lists below does not depend on either delete succeeding.
        if (file.exists()) {
            file.delete();
        }
        // List.remove(Object) uses equals and drops only the first match from each list.
        videos.remove(item);
        allVideos.remove(item);
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        // Other tabs learn of the deletion through this flag on the activity.
        activity.setReloadPending(true);
    }

    /**
     * Converts bytes to megabytes, rounded half-up to two places. For example, 1572864 gives
     * "1.5MB".
     */
    public String formatSize(double size) {
        // doubleValue drops trailing zeros, so exactly 1048576 bytes gives 1.0MB and 0 gives
        // 0.0MB.
        return new BigDecimal(size / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB";
    }
}
