/*
 * Shows short toasts, and splits a video path into base name, extension and folder for the rename
 * dialog. showRenameDialog builds the edit field and a DialogDismissListener that carries those
 * parts, then shows RenameDialog on the Activity's fragment manager under the tag "rename".
 */
package c.x;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import app.player2.DialogDismissListener;
import app.player2.RenameCallback;
import app.rename.RenameDialog;

/**
 * Shows short messages and opens the rename dialog.
 */
public class UiHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The field holds the file's base name; the listener keeps the path, the extension with its
     * dot and the folder, which RenameDialog joins again. The context must be an Activity.
     */
    public static void showRenameDialog(Context context, String path, String title, RenameCallback callback) {
        File file = new File(path);
        String name = file.getName();
        // Splits at the last dot. For /a/b/clip.v1.mp4 the dot is at 7, so the extension is ".mp4"
        // and the field gets "clip.v1". A name with no dot keeps the empty extension and is shown
        // whole.
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        EditText editText = new EditText(context);
        editText.setText(dot >= 0 ? name.substring(0, dot) : name);
        DialogDismissListener listener = new DialogDismissListener(editText, context, path, extension, file.getParent(), callback);
        RenameDialog.newInstance(0, title, null, editText, listener).show(((Activity) context).getFragmentManager(), "rename");
    }
}
