/*
 * Has one no-argument method, so a lambda can implement it.
 */
package app.player2;

/**
 * Callback type handed to DialogDismissListener; RenameDialog calls onRenamed() after a file has
 * been renamed.
 */
public interface RenameCallback {

  public void onRenamed();
  
}
