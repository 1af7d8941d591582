/*
 * Adds item-click handling to a RecyclerView. One instance is stored on each RecyclerView as a
 * view tag, and each child view receives the shared click listener when it is attached to the
 * window. A click is mapped back to its ViewHolder's adapter position and forwarded, with the
 * RecyclerView and the view, to the registered item listener. Obtain the instance through get(),
 * then call setOnItemClickListener; clicks made before that are ignored.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fenrinex.saxvideo.hdvideoplayer.R;

public class ItemClickSupport {
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public final RecyclerView mRecyclerView;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ItemClickSupport.this.itemClickListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while adapter changes are pending,
                // and that value is passed on unchanged.
                RecyclerView.ViewHolder viewHolder = ItemClickSupport.this.mRecyclerView.getChildViewHolder(v);
                int holderPosition = viewHolder.getAdapterPosition();
                ItemClickSupport.this.itemClickListener.onItemClick(ItemClickSupport.this.mRecyclerView, holderPosition, v);
            }
        }
    };
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };
    public RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        public void onChildViewAttachedToWindow(View view) {
            // Runs on every attach, so new and recycled rows alike get the listener.
            view.setOnClickListener(ItemClickSupport.this.clickListener);
        }

        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View view);
    }

    public interface OnItemLongClickListener {
    }

    public ItemClickSupport(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        // The tag lets get() return this instance later instead of adding a second attach
        // listener.
        this.mRecyclerView.setTag(R.id.item_click_support, this);
        this.mRecyclerView.addOnChildAttachStateChangeListener(this.attachListener);
    }

    public static ItemClickSupport get(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            return new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }
}
