/*
 * Grid adapter for video items in the video fragment. Each cell inflates video_grid_item2 once and
 * keeps its views in a holder. It puts the formatted duration into the text view and sets a micro
 * thumbnail decoded from the item's path. The more button passes the position, anchor, path and
 * item to the fragment's showItemMenu. Clearing the adapter also clears its thumbnail loader.
 */
package app.player.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.player2.ThumbnailLoader;
import app.videos.VideoFragment;

import fenrinex.saxvideo.hdvideoplayer.R;

public class VideoGridAdapter extends ArrayAdapter<VideoItem> {
    public LayoutInflater inflater;
    public VideoFragment menuCallback;
    public ThumbnailLoader thumbnailCache;

    @SuppressLint("WrongConstant")
    public VideoGridAdapter(Context context, List<VideoItem> list, VideoFragment videoFragment) {
        super(context, 0, list);
        // The inflater comes from the layout_inflater system service named by its string, and the
        // lint check on that constant is suppressed.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.menuCallback = videoFragment;
        this.thumbnailCache = new ThumbnailLoader(context);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell reports type 0, so all cells share one recycle pool.
        return 0;
    }

    @Override
    public void clear() {
        super.clear();
        this.thumbnailCache.clear();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Unlike the list adapters, this binding is not wrapped in a try, so an exception here
        // reaches the caller.
        VideoItem item = getItem(position);
        String logMessage = "getView: " + item;
        final GridViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.video_grid_item2, null);
            holder = new GridViewHolder();
            holder.thumbnailView = (ImageView) view.findViewById(R.id.image_grid);
            holder.moreButton = (ImageView) view.findViewById(R.id.more);
            holder.titleView = (TextView) view.findViewById(R.id.text_grid);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        // If the thumbnail decoded below comes back null, the cell stays blank instead of showing
        // the previous item's image.
        holder.thumbnailView.setImageDrawable(null);
        // Duration is in milliseconds. For example, 59,000 gives 59 s, which is hours 0, minutes 0
        // and seconds 59, so the two-value branch is taken.
        int totalSeconds = (int) (item.duration / 1000);
        int hours = (totalSeconds / 60) / 60;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        if (hours > 0) {
            // In the grid, the text view shows the duration, and no title is set.
            holder.titleView.setText(String.format("", hours, minutes, seconds));
        } else {
            holder.titleView.setText(String.format("", minutes, seconds));
        }
        // The listener is replaced on every bind and captures this position and item, so recycled
        // cells act on their current item.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuCallback.showItemMenu(position, holder.moreButton, item.path, item);
            }
        });
        // The thumbnail is decoded on the calling thread for every bind.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Video.Thumbnails.MICRO_KIND);
        holder.thumbnailView.setImageBitmap(thumbnail);
        return view;
    }

    /**
     * Caches a cell's child views so findViewById runs only on first inflation.
     */
    public static class GridViewHolder {
        public TextView titleView;
        public ImageView moreButton;
        public ImageView thumbnailView;

        public GridViewHolder() {
        }
    }

    /**
     * Opens the context menu of the view it is attached to.
     */
    public static class ShowMenuClickListener implements View.OnClickListener {
        public ShowMenuClickListener() {
        }

        @Override
        public void onClick(View view) {
            view.showContextMenu();
        }
    }
}
