package app.player2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.rename.RenameDialog;

/**
 * Carries the rename dialog's text field, the file's old path, its extension and its folder, and
 * the callback; dismissDialog only closes the dialog through the given interface.
 */
public final class DialogDismissListener implements RenameDialog.RenameListener {
    public final RenameCallback callback;
	public final String extension;
	public final String folderPath;
	public final String oldPath;
	public final Context context;
	public final EditText textField;
	
	public DialogDismissListener(EditText textField, Context context, String oldPath, String extension, String folderPath, RenameCallback callback) {
		this.textField = textField;
		this.context = context;
		this.oldPath = oldPath;
		this.extension = extension;
		this.folderPath = folderPath;
		this.callback = callback;
	}

	@Override
	public void dismissDialog(DialogInterface dialog) {
      dialog.dismiss();
	}
}
