/*
 * Handles the popup menu of one favourite video by matching the chosen item id against share,
 * play, delete, details, trim, rename and favourite. Share, delete, details, trim and rename use
 * the stored video and path. Play and the favourite toggle index the owner's favourites list by
 * the stored position, so that position must still point at the same item when the menu is used.
 * Every branch, and any unmatched id, returns true.
 */
package app.videos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import c.x.UiHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.player.adapter.VideoItem;

import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.TrimActivity;

public class ItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Dialogs are built on the owner's getContext(), while the display lookup, the trim intent and
     * the rename dialog use the owner's context field.
     */
    public final FavouriteFragment owner;

    /**
     * Video's path.
     */
    public final
    String path;

    /**
     * Video adapter position.
     */
    public final
    int position;

    /**
     * The item the menu was opened for; share, delete, details, trim and rename read it directly
     * instead of looking it up by position.
     */
    public final VideoItem video;

    /**
     * Initializes a new menu listener for current video.
     *
     * @param owner    FavouriteFragment object.
     * @param path     Video's path.
     * @param position Video's adapter position.
     * @param videoItem The video the menu acts on.
     */
    public ItemMenuListener(FavouriteFragment owner, String path, int position, VideoItem videoItem) {
        this.owner = owner;
        this.path = path;
        this.position = position;
        this.video = videoItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            owner.shareVideo(video);
        } else if (item.getItemId() == R.id.menu_play) {
            owner.playVideo(position);
        } else if (item.getItemId() == R.id.menu_delete) {

            // The confirmation text depends on whether primary external storage is removable.
            String tip = (Environment.isExternalStorageRemovable() ?
                    owner.getContext().getString(R.string.delete_song_desc)
                    : owner.getContext().getString(R.string.delete_song_desc_nosdcard));

            // The chosen text is a format string, and its format specifiers receive the video
            // title.
            String msg = String.format(tip, video.title);
            final Dialog dialog = new Dialog(owner.getContext());
            final View content = LayoutInflater.from(owner.getContext()).inflate(R.layout.dialog_delete, null);
            TextView yesBtn = (TextView) content.findViewById(R.id.dialog_btn_ok);
            TextView noBtn = (TextView) content.findViewById(R.id.dialog_btn_cancel);
            TextView dialog_tip = (TextView) content.findViewById(R.id.dialog_tip);
            dialog_tip.setText(msg);
            dialog.setContentView(content);
            // Shown before the button listeners are set; clicks can only arrive afterwards on the
            // UI thread, so none are lost.
            dialog.show();
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteVideo removes the media store row, the file, the list entry and the
                    // favourite rows, then refreshes the adapter; only after that does the dialog
                    // close.
                    owner.deleteVideo(path, video);
                    dialog.dismiss();
                }
            });

        } else if (item.getItemId() == R.id.menu_detail) {
            final AlertDialog dialog = new AlertDialog.Builder(owner.getContext()).create();
            // Shown first, because AlertDialog installs its own layout when it is created; setting
            // the window content afterwards replaces that layout instead of being overwritten by
            // it.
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
            // Shows the folder that holds the file, not the full path.
            file_location.setText(new File(video.path).getParent());
            file_size.setText(owner.formatSize(video.dateModified));
            SimpleDateFormat dateFormat = new SimpleDateFormat();

            // File.lastModified returns 0 for a missing file, which formats as the epoch in the
            // default locale pattern.
            file_date.setText(dateFormat.format(new Date(new File(video.path).lastModified())));
            // Duration is in milliseconds. For example, 3725000 gives 3725 s, 62 min and 1 h,
            // which reduce to 1:02:05 and display as "01:02:05". 95000 gives no hours and displays
            // as "01:35".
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
            // Widens the dialog to 85% of the display width; a 1080 px display gives 918 px.
            WindowManager.LayoutParams params = window.getAttributes();
            Display display = ((WindowManager) owner.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            params.width = (int) (display.getWidth() * 0.85);
            window.setAttributes(params);

        } else if (item.getItemId() == R.id.menu_cut) {
            String path1 = video.path;
            Intent intent1 = new Intent();
            // TrimActivity receives the file path under the key "media_item_path".
            intent1.setClass(owner.context, TrimActivity.class);
            intent1.putExtra("media_item_path", path1);
            owner.context.startActivity(intent1);

        } else if (item.getItemId() == R.id.menu_rename) {
            // Passes the fragment along with the path and title; FavouriteFragment's onRenamed
            // does nothing, so the list is not reloaded here.
            UiHelper.showRenameDialog(owner.context, video.path, video.title, owner);
        } else if (item.getItemId() == R.id.menu_fev) {
            // Toggles the favourite state of the item at position.
            owner.toggleFavourite(owner.favourites.get(position));
        }
        // Returning true marks the click as handled for every id, including ones no branch
        // matches.
        return true;
    }
}
