/*
 * List adapter for video items shown in the favourites fragment. Each row inflates
 * video_list_item2 once and keeps its views in a holder. It then sets the title, the size, a
 * duration split into hours, minutes and seconds, and a micro thumbnail decoded from the file
 * path. The more button builds a popup menu on the fragment, and item clicks go to
 * ItemMenuListener with the row's path, position and item. Clearing the adapter also clears its
 * thumbnail loader.
 */
package app.player.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import java.util.List;

import app.player2.ThumbnailLoader;
import app.videos.FavouriteFragment;
import app.videos.ItemMenuListener;

import fenrinex.saxvideo.hdvideoplayer.R;

public class PopupVideoListAdapter extends ArrayAdapter<VideoItem> {
    public LayoutInflater inflater;
    public FavouriteFragment menuCallback;
    public ThumbnailLoader thumbnailCache;

    /**
     * The inflater comes from the layout_inflater system service named by its string, and the lint
     * check on that constant is suppressed.
     */
    @SuppressLint("WrongConstant")
    public PopupVideoListAdapter(Context context, List<VideoItem> list, FavouriteFragment favouriteFragment) {
        super(context, 0, list);
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.menuCallback = favouriteFragment;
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
            VideoItem videoItem = getItem(position);
            final PopupListViewHolder holder;
            // A new row is inflated and its child views are looked up once, then stored in the
            // tag. Recycled rows reuse that holder.
            if (view == null) {
                holder = new PopupListViewHolder();
                view = inflater.inflate(R.layout.video_list_item2, null);
                holder.titleView = (TextView) view.findViewById(R.id.text);
                holder.thumbnailView = (ImageView) view.findViewById(R.id.image);
                holder.sizeView = (TextView) view.findViewById(R.id.size);
                holder.durationView = (TextView) view.findViewById(R.id.duration);
                holder.moreButton = (ImageView) view.findViewById(R.id.more);
                view.setTag(holder);
            } else {
                holder = (PopupListViewHolder) view.getTag();
            }
            holder.titleView.setText(videoItem.title);
            holder.sizeView.setText(videoItem.size);
            // Duration is in milliseconds. For example, 3,725,000 gives 3725 s, which is hours 1,
            // minutes 2 and seconds 5. Under an hour, only minutes and seconds are passed to the
            // format.
            int totalSeconds = (int) (videoItem.duration / 1000);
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
                    // Builds the item's popup menu on the fragment and anchors it to the "more" button
                    FavouriteFragment fragment = menuCallback;
                    // The menu is stored on the fragment and anchored to this row's more button.
                    fragment.popupMenu = new PopupMenu(fragment.getContext(), holder.moreButton);
                    fragment.popupMenu.getMenuInflater().inflate(R.menu.popup_menu2, fragment.popupMenu.getMenu());
                    fragment.popupMenu.setOnMenuItemClickListener(new ItemMenuListener(fragment, videoItem.path, position, videoItem));
                    fragment.popupMenu.show();
                }
            });
            // The thumbnail is decoded on the calling thread each time the row is bound.
            holder.thumbnailView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoItem.path, MediaStore.Images.Thumbnails.MICRO_KIND));
            return view;
        } catch (Exception e) {
            // Any exception while binding makes this return null instead of a row view.
            return null;
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public static class PopupListViewHolder {
        public TextView titleView;
        public TextView durationView;
        public ImageView moreButton;
        public ImageView thumbnailView;
        public TextView sizeView;

        public PopupListViewHolder() {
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
