package app.videos;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.player.FavoriteDbHelper;
import app.player.adapter.PopupVideoListAdapter;
import app.player.adapter.VideoItem;
import app.player2.MediaPlayerManager;
import app.player2.RenameCallback;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

/**
 * Lists the favourite videos stored in the database and handles play, share, delete and favourite
 * toggling for them.
 */
public class FavouriteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RenameCallback {
    public ListView listView;
    public SwipeRefreshLayout swipeLayout;
    public ArrayList<VideoItem> favourites = new ArrayList<VideoItem>();
    public PopupMenu contextMenu;
    public View favouriteView;
    public PopupVideoListAdapter adapter;
    public Context context;
    public FavoriteDbHelper database = null;

    /**
     * Left empty, so the delayed reload that BaseFragment.onRenamed schedules never happens here.
     * This list refreshes only through loadFavourites.
     */
    @Override
    public void onRenamed() {

    }

    /**
     * The activity passed in serves as the context for inflating, the content resolver and
     * starting activities. The system recreates the fragment with no argument; onCreateView then
     * takes its activity.
     */
    public FavouriteFragment(MainActivity context) {
        this.context = context;
    }

    public FavouriteFragment() {
    }

    /**
     * Converts bytes to megabytes, rounded half-up to two places. For example, 1572864 gives
     * "1.5MB", because doubleValue drops trailing zeros, and 5000000 gives "4.77MB".
     */
    public String formatSize(double size) {
        double res = new BigDecimal(size / (1024.0 * 1024.0)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.valueOf(res) + "MB";
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        loadFavourites();
    }

    /**
     * Errors are only printed, so a failed removal leaves the row in place and the caller cannot
     * tell.
     */
    public final void removeFromDb(VideoItem video) {
        try {
            BaseDaoImpl<VideoItem, Integer> dao = (BaseDaoImpl<VideoItem, Integer>) getDatabase().getFavoriteDao();
            List<VideoItem> list = dao.queryForAll();
            for (int i = 0; i < list.size(); i++) {
                DeleteBuilder<VideoItem, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("title", video.title);
                deleteBuilder.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFavourites() {
        // The spinner is stopped first so that every path ends with it off.
        swipeLayout.setRefreshing(false);
        try {
            favourites.clear();
            BaseDaoImpl<VideoItem, Integer> dao = (BaseDaoImpl<VideoItem, Integer>) getDatabase().getFavoriteDao();
            favourites.addAll(dao.queryForAll());
            adapter = new PopupVideoListAdapter(context, favourites, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            swipeLayout.setRefreshing(false);

        } catch (SQLException e1) {
            e1.printStackTrace();
            if (adapter != null) adapter.notifyDataSetChanged();
            swipeLayout.setRefreshing(false);
        }
    }


    /**
     * Returns the database helper, creates one if one is not
     * already present.
     *
     * @return DbHelper instance.
     */
    public final FavoriteDbHelper getDatabase() {
        // Created once on first use and reused afterwards.
        if (database == null) {
            database = OpenHelperManager.getHelper(getContext(), FavoriteDbHelper.class);
        }
        return database;

    }


    @Override
    public int getLayoutId() {
        return R.layout.favouritefragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void loadInBackground() {

    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * Reloads the list whenever a child fragment attaches.
     */
    @Override
    public void onAttachFragment(final Fragment childFragment) {
        super.onAttachFragment(childFragment);
        loadFavourites();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the stored context and no parent. The container and getLayoutId are not
        // used here.
        activity = (MainActivity) getActivity();
        if (context == null) context = activity;
        favouriteView = LayoutInflater.from(context).inflate(R.layout.favouritefragment, null);
        listView = (ListView) favouriteView.findViewById(R.id.favvideo_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playVideo(position);
            }
        });

        swipeLayout = (SwipeRefreshLayout) favouriteView.findViewById(R.id.swipe_container);
        // A swipe calls loadFavourites directly, so this class's own onRefresh is not the listener
        // used.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               loadFavourites();
            }
        });
        loadFavourites();
        return favouriteView;
    }


    /**
     * Deletes the video from the device and refreshes videos list.
     *
     * @param path    Path to the video to delete.
     * @param videoItem The deleted video item.
     */
    public void deleteVideo(final String path, VideoItem videoItem) {
        final File file = new File(path);
        // The media store row is removed before the file. The item then leaves both the in-memory
        // list and the favourites table.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
        if (file.exists()) {
            file.delete();
        }

        favourites.remove(videoItem);
        removeFromDb(videoItem);
        adapter.notifyDataSetChanged();
        activity.setReloadPending(true);
        Toast.makeText(context, "Video Deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks if current video is in favourite list.
     *
     * @param videoItem VideoItem that has to be checked.
     * @return True if video was added to favorites.
     */
    public final boolean isFavourite(VideoItem videoItem) {
        try {
            BaseDaoImpl<VideoItem, Integer> dao = (BaseDaoImpl<VideoItem, Integer>) getDatabase().getFavoriteDao();
            List<VideoItem> list = dao.queryForAll();
            boolean exist = false;
            for (int i = 0; i < list.size(); i++) {
                try {
                    if (list.get(i).title.equals(videoItem.title)) {
                        exist = true;
                        break;
                    }
                } catch (Exception e) {
                }
            }
            return exist;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shares the video with other apps.
     *
     * @param video Video to share; resolution holds its media store id.
     */
    public void shareVideo(final VideoItem video) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // Shares the video's media store content Uri with a wildcard type.
        intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.resolution));
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Gets video path from favorites list and plays it.
     *
     * @param position Position in favorites list.
     */
    public void playVideo(int position) {

        // Any video that is playing stops first.
        if (MediaPlayerManager.isPlaying()) {
            MediaPlayerManager.stop();
        }
        final String videoPath = favourites.get(position).path.toString();

        String fileName = favourites.get(position).title;
        // When the player is not paused, the player screen opens. It resumes at the saved seek
        // only if this path is the one last stored as "historyPath", and otherwise starts at 0.
        if (!MediaPlayerManager.isPaused()) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("videoPath", videoPath);
                if (videoPath.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getString("historyPath", ""))) {
                    intent.putExtra("historySeek", getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getLong("historySeek", 0));
                } else {
                    intent.putExtra("historySeek", 0);
                }
                intent.putExtra("fileName", fileName);
                startActivity(intent);
        } else {
            // While paused, the manager switches only to a different video. Picking the history
            // video again does nothing.
            if (!videoPath.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getString("historyPath", ""))) {
                MediaPlayerManager.playVideo(videoPath, fileName);
            }
        }
    }

    /**
     * Removes the video from favourites if it is one (by title), and otherwise adds a copy. Errors
     * from adding are only printed.
     */
    public final void toggleFavourite(VideoItem videoItem) {
        if (isFavourite(videoItem)) {
            removeFromDb(videoItem);
        } else {
            try {
                addFavourite(videoItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a copy of the video to favorites.
     *
     * @param videoItem Video to copy into favourites.
     */

    public final void addFavourite(VideoItem videoItem) throws SQLException {
        BaseDaoImpl<VideoItem, Integer> dao = (BaseDaoImpl<VideoItem, Integer>) getDatabase().getFavoriteDao();
        // A fresh object is stored so that the saved row does not share the list item.
        VideoItem addVideoItem = new VideoItem();

        addVideoItem.resolution = videoItem.resolution;
        addVideoItem.id = videoItem.id;
        addVideoItem.folder = videoItem.folder;
        addVideoItem.title = videoItem.title;
        addVideoItem.duration = videoItem.duration;
        addVideoItem.mimeType = videoItem.mimeType;
        addVideoItem.path = videoItem.path;
        addVideoItem.size = videoItem.size;
        addVideoItem.sourceUrl = videoItem.sourceUrl;
        addVideoItem.dateModified = videoItem.dateModified;

        dao.create(addVideoItem);
    }

}
