/*
 * Shows an alert dialog that renames one file on disk and updates its media store row. newInstance
 * puts the icon, title and message in the fragment arguments, but keeps the view and the listener
 * in static fields shared by every instance, which onDestroy clears. The confirm button reads the
 * new name and the paths from the listener, which must be a DialogDismissListener. After a
 * successful rename it calls the listener's callback and dismisses. Cancel hands the dialog to the
 * listener's dismissDialog.
 */
package app.rename;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import c.x.UiHelper;

import java.io.File;

import app.player2.DialogDismissListener;

import fenrinex.saxvideo.hdvideoplayer.R;

public class RenameDialog extends DialogFragment {
    /**
     * Static, so a dialog recreated by the system with no arguments for it still finds the
     * listener set by the last newInstance call.
     */
    public static RenameListener listener;
    public static View customView;
    /**
     * Filled from the fragment arguments each time onCreateDialog runs, not from newInstance
     * directly.
     */
    public int icon;
    public String title;
    public String message;

    public static RenameDialog newInstance(int icon, String title, String message, View view, RenameListener listener) {
        RenameDialog fragment = new RenameDialog();
        RenameDialog.listener = listener;
        RenameDialog.customView = view;
        Bundle args = new Bundle();
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written in newInstance; a missing icon reads as 0.
        icon = getArguments().getInt("icon");
        title = getArguments().getString("title");
        message = getArguments().getString("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Resource ids are positive, so 0 means no icon.
        if (icon > 0) {
            builder.setIcon(icon);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (customView != null) {
            // A dialog recreated with the activity takes the view from the old dialog.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            builder.setView(customView);
        }

        // With no listener the dialog has neither button, since both handlers depend on it.
        if (listener != null) {
            builder.setPositiveButton("confirm", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // Throws ClassCastException if the listener is some other RenameListener.
                        DialogDismissListener handler = (DialogDismissListener) listener;
                        String newName = handler.textField.getText().toString();
                        // An empty name only shows a toast; no file operation is tried.
                        if (TextUtils.isEmpty(newName)) {
                            Context context = handler.context;
                            UiHelper.showToast(context, context.getString(R.string.empty_rename));
                        } else {
                            Context context = handler.context;
                            String oldPath = handler.oldPath;
                            // The new name keeps the listener's extension and folder; for example
                            // folder "/sdcard/Movies", name "clip" and extension ".mp4" give
                            // "/sdcard/Movies/clip.mp4".
                            String fileName = newName + handler.extension;
                            String newPath = handler.folderPath + File.separator + fileName;
                            File file = new File(newPath);
                            boolean renamed = false;
                            // An existing target is never overwritten; the rename is skipped and
                            // renamed stays false.
                            if (file.exists()) {
                                UiHelper.showToast(context, context.getString(R.string.esist));
                            } else if (new File(oldPath).renameTo(file)) {
                                // Keep the media store entry in step with the renamed file
                                ContentValues values = new ContentValues();
                                values.put("_data", newPath);
                                values.put("_display_name", fileName);
                                // Rows whose stored path equals the old path get the new path and
                                // display name. The number of rows updated is not checked.
                                context.getContentResolver()
                                        .update(MediaStore.Files.getContentUri("external"), values, "_data=?",
                                        new String[]{oldPath});
                                renamed = true;
                            } else {
                                UiHelper.showToast(context, context.getString(R.string.fail));
                            }
                            // Only a successful rename calls onRenamed on the callback.
                            if (renamed) {
                                handler.callback.onRenamed();
                                dialog.dismiss();
                            }
                        }
                    }
                }
            });

            // Cancel passes the dialog to the listener's dismissDialog.
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        ((DialogDismissListener) listener).dismissDialog(dialog);
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Drops the static view and listener, which hold the activity, unless the activity is being
     * recreated and the dialog with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!getActivity().isChangingConfigurations()) {
            listener = null;
            customView = null;
        }
    }

    /**
     * Type of the object that handles the dialog buttons.
     */
    public interface RenameListener {
        void dismissDialog(DialogInterface dialog);
    }
}
