package app.player2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.rename.RenameDialog;

/**
 * Carries the rename dialog's text field, texts and service handle; dismissDialog only closes the
 * dialog through the given interface.
 */
public final class DialogDismissListener implements RenameDialog.RenameListener {
    public final MediaServiceHandle callback;
	public final String hintValue;
	public final String titleValue;
	public final String textValue;
	public final Context context;
	public final EditText textField;
	
	public DialogDismissListener(EditText textField, Context context, String textValue, String hintValue, String titleValue, MediaServiceHandle callback) {
		this.textField = textField;
		this.context = context;
		this.textValue = textValue;
		this.hintValue = hintValue;
		this.titleValue = titleValue;
		this.callback = callback;
	}

	@Override
	public void dismissDialog(DialogInterface iii) {
      iii.dismiss();
	}
}
