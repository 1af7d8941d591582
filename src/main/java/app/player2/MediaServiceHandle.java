package app.player2;

/**
 * Callback type handed to DialogDismissListener; RenameDialog calls unbind() after a file has been
 * renamed.
 */
public interface MediaServiceHandle {

  public void unbind ();
  
}
