/*
 * Holds one row of an app list in a RecyclerView, looking up the row's icon image and name text
 * once at creation so binding code can set them directly.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenrinex.saxvideo.hdvideoplayer.R;

public class AppViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;

    public AppViewHolder(View view) {
        super(view);
        this.icon = (ImageView) view.findViewById(R.id.appicon);
        this.name = (TextView) view.findViewById(R.id.appname);
        RelativeLayout rowLayout = (RelativeLayout) view.findViewById(R.id.ll_adl);
    }
}
