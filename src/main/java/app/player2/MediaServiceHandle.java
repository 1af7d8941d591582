package app.player2;

/**
 * Callback type handed to DialogDismissListener; implementations decide what unbind() releases.
 */
public interface MediaServiceHandle {

  public void unbind ();
  
}
