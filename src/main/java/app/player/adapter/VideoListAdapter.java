/*
 * List adapter for video items in the video fragment. Each row inflates video_list_item2 once and
 * keeps its views in a holder. It then sets the title, the size, a duration split into hours,
 * minutes and seconds, and a micro thumbnail decoded from the item's path. The more button passes
 * the position, anchor, path and item to the fragment's showItemMenu, which handles the menu.
 * Clearing the adapter also clears its thumbnail loader.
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

public class VideoListAdapter extends ArrayAdapter<VideoItem> {
    public LayoutInflater inflater;
    public VideoFragment menuCallback;
    public ThumbnailLoader thumbnailCache;

    /**
     * The inflater comes from the layout_inflater system service named by its string, and the lint
     * check on that constant is suppressed.
     */
    @SuppressLint("WrongConstant")
    public VideoListAdapter(Context context, List<VideoItem> list, VideoFragment videoFragment) {
        super(context, 0, list);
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
        // Every row reports type 0, so all rows share one recycle pool.
        return 0;
    }

    @Override
    public void clear() {
        super.clear();
        // The thumbnail loader is emptied together with the item list.
        this.thumbnailCache.clear();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            VideoItem item = getItem(position);
            final ListViewHolder holder;
            // A new row is inflated and its child views are looked up once, then stored in the
            // tag. Recycled rows reuse that holder.
            if (view == null) {
                holder = new ListViewHolder();
                view = inflater.inflate(R.layout.video_list_item2, null);
                holder.titleView = (TextView) view.findViewById(R.id.text);
                holder.thumbnailView = (ImageView) view.findViewById(R.id.image);
                holder.sizeView = (TextView) view.findViewById(R.id.size);
                holder.durationView = (TextView) view.findViewById(R.id.duration);
                holder.moreButton = (ImageView) view.findViewById(R.id.more);
                view.setTag(holder);
            } else {
                holder = (ListViewHolder) view.getTag();
            }
            holder.titleView.setText(item.title);
            holder.sizeView.setText(item.size);
            // Duration is in milliseconds. For example, 7,384,000 gives 7384 s, which is hours 2,
            // minutes 3 and seconds 4. A value under 3,600,000 takes the two-value branch.
            int totalSeconds = (int) (item.duration / 1000);
            int hours = (totalSeconds / 60) / 60;
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            if (hours > 0) {
                holder.durationView.setText(String.format("", hours, minutes, seconds));
            } else {
                holder.durationView.setText(String.format("", minutes, seconds));
            }
            // The listener is replaced on every bind, so a recycled row's button acts on the item
            // it now shows.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuCallback.showItemMenu(position, holder.moreButton, item.path, item);
                }
            });
            // The thumbnail is decoded on the calling thread each time the row is bound.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Video.Thumbnails.MICRO_KIND);
            holder.thumbnailView.setImageBitmap(thumbnail);
            return view;
        } catch (Exception e) {
            // Any exception while binding makes this return null instead of a row view.
            return null;
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public static class ListViewHolder {
        public TextView titleView;
        public TextView durationView;
        public ImageView moreButton;
        public ImageView thumbnailView;
        public TextView sizeView;

        public ListViewHolder() {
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
