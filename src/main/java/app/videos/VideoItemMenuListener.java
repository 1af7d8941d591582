/*
 * Handles clicks on a video row's popup menu by comparing the menu item id against each action and
 * running the matching one: share, play, delete, show details, trim, rename or toggle favourite.
 * Most actions hand off to the owning folder adapter, its fragment or that fragment's activity.
 * Playing a video stops current playback, starts the player with a resume position read from
 * preferences, then records history and refreshes the activity's playlist. The details action
 * builds a dialog from the stored item's fields.
 */
package app.videos;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.player.adapter.VideoItem;
import app.player2.MediaPlayerManager;

import c.x.UiHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.TrimActivity;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;

public class VideoItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * The adapter that created this listener; its fragment gives access to preferences, the
     * activity and the full video list.
     */
    public final FolderFragment.FolderAdapter owner;
    /**
     * Path handed to the adapter's delete routine together with the item and its list position.
     */
    public final String path;
    public final VideoItem item;
    public final int position;

    public VideoItemMenuListener(FolderFragment.FolderAdapter owner, String path, VideoItem item, int position) {
        this.owner = owner;
        this.path = path;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            owner.shareVideo(this.item);
        } else if (item.getItemId() == R.id.menu_play) {
            // Any playback already running is stopped before the player activity is launched for
            // the chosen file.
            if (MediaPlayerManager.isPlaying()) MediaPlayerManager.stop();
            String videoPath = this.item.path.toString();
            String fileName = this.item.title;

            Intent intent = new Intent(owner.fragment.activity, VideoPlayerActivity.class);
            intent.putExtra("videoPath", videoPath);
            // Resumes only when this file is the one last saved as history: if historyPath equals
            // videoPath, the saved historySeek is passed; otherwise the seek is 0 and Play_back is
            // cleared with a synchronous commit before the activity starts.
            if (videoPath.equals(owner.fragment.prefs.getString("historyPath", ""))) {
                intent.putExtra("historySeek", owner.fragment.prefs.getLong("historySeek", 0));
            } else {
                intent.putExtra("historySeek", 0);
                owner.fragment.prefs.edit().putBoolean("Play_back", false).commit();
            }
            intent.putExtra("fileName", fileName);

            // The player activity starts first; then the history entry, the current file and the
            // playlist (the fragment's whole video list) are updated on the activity.
            owner.fragment.startActivity(intent);
            owner.fragment.activity.saveHistory(videoPath, fileName);
            owner.fragment.activity.playFile(videoPath);
            owner.fragment.activity.updatePlaylist(owner.fragment.videos);
        } else if (item.getItemId() == R.id.menu_delete) {
            owner.deleteVideo(path, this.item, position);
        } else if (item.getItemId() == R.id.menu_detail) {
            final AlertDialog dialog = new AlertDialog.Builder(owner.fragment.getActivity()).create();
            // The dialog is shown before its window's content view is replaced, so the custom
            // detail layout takes the place of the default dialog content.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_detail);

            Button btn_cancel = (Button) window.findViewById(R.id.dialog_about_btn_cancel);
            TextView file_name = (TextView) window.findViewById(R.id.file_name);
            TextView file_location = (TextView) window.findViewById(R.id.file_location);
            TextView file_size = (TextView) window.findViewById(R.id.file_size);
            TextView file_date = (TextView) window.findViewById(R.id.file_date);
            TextView file_duration = (TextView) window.findViewById(R.id.file_duration);
            TextView file_format = (TextView) window.findViewById(R.id.file_format);
            TextView resolution = (TextView) window.findViewById(R.id.file_resolution);

            resolution.setText(this.item.size);

            file_name.setText(this.item.title);
            file_location.setText(new File(this.item.path).getParent());
            file_size.setText(owner.formatSize(this.item.dateModified));
            file_date.setText(new SimpleDateFormat().format(new Date(new File(this.item.path).lastModified())));
            // Milliseconds become whole seconds, then split: 3,725,000 ms gives 3725 s, i.e. 1 h 2
            // min 5 s, shown as "01:02:05"; 125,000 ms has no hours and shows "02:05".
            int duration = (int) (this.item.duration / 1000);
            int hour = duration / 60 / 60;
            int min = duration / 60 % 60;
            int sec = duration % 60;
            if (hour > 0) {
                file_duration.setText(String.format("%02d:%02d:%02d", hour, min, sec));
            } else {
                file_duration.setText(String.format("%02d:%02d", min, sec));
            }
            file_format.setText(this.item.mimeType);

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog is sized to 85% of the display width, e.g. 918 px on a 1080 px wide
            // screen.
            params.width = (int) (owner.fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
            window.setAttributes(params);
        } else if (item.getItemId() == R.id.menu_cut) {
            // The trim screen receives the file path under the media_item_path extra.
            String videoPath = this.item.path;
            Intent intent = new Intent();
            intent.setClass(owner.fragment.activity, TrimActivity.class);
            intent.putExtra("media_item_path", videoPath);
            owner.fragment.startActivity(intent);
        } else if (item.getItemId() == R.id.menu_rename) {
            UiHelper.showRenameDialog(owner.fragment.activity, this.item.path, this.item.title, owner.fragment);
        } else if (item.getItemId() == R.id.menu_fev) {
            // The Favourites tab is page 2: a favourite is removed and any other video added.
            ((FavouriteFragment) MainActivity.pagerAdapter.getFragment(2)).toggleFavourite(this.item);
            // Sets the activity's reload-pending flag after the favourites list has changed.
            owner.fragment.activity.setReloadPending(true);
        }
        // Returns true for every click, including ids that match no branch, so the click is always
        // reported as handled.
        return true;
    }
}
