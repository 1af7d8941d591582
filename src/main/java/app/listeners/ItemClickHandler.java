/*
 * Turns a tap on a row of the app list into opening a store page, using the package name and app
 * name found at the tapped position in the start activity's static app list.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_StartActivity;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_TapToStartActivity;

public class ItemClickHandler implements ItemClickSupport.OnItemClickListener {
    public final XNX_Video_Player_TapToStartActivity activity;

    public ItemClickHandler(XNX_Video_Player_TapToStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View view) {
        // The position indexes appList directly, so the list must still be in the adapter's order.
        XNX_Video_Player_TapToStartActivity.openStorePage(activity, XNX_Video_Player_StartActivity.appList.get(position).packageName, XNX_Video_Player_StartActivity.appList.get(position).appName);
    }
}
