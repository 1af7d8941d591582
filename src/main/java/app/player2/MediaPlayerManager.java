/*
 * Static access point to a bound MediaPlayService. bindService starts and binds the service; when
 * the connection arrives, the shared static service field is set so the query and control methods
 * can forward to it. While no service is connected those methods return null or false, or do
 * nothing. Each successful bind is recorded in bindings and unbindService removes it. The service
 * field is cleared when the last binding is removed or the connection drops.
 */
package app.player2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.List;

import app.player.adapter.VideoItem;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;

public class MediaPlayerManager {

  public static MediaPlayService service;
  public static HashMap<Context, ConnectionWrapper> bindings =
      new HashMap<Context, ConnectionWrapper> ();
  
  public static List<VideoItem> getPlaylist() {
    if (service != null)
      return service.loadVideoList();
    else
      return null;
  }
  
  public static boolean isPlaying () {
    if (service != null)
      return service.isLoading ();
    else
      return false;
  }
  
  public static boolean isPaused () {
    if (service != null)
      return service.isHidden ();
    else
      return false;
  }
  
  public static void stop () {
    if (service != null)
      service.stopPlayback ();
  }

  public static BindingHandle bindService (Activity context,
      ServiceConnection connection) {
	// An activity hosted inside a parent binds through the parent, so the binding is tied to the
	// outer activity.
	Activity parent = context.getParent ();
	context = (parent != null) ? parent : context;
	ContextWrapper cwrapper = new ContextWrapper (context);
    cwrapper.startService (new Intent (cwrapper, MediaPlayService.class));
    ConnectionWrapper wrapper = new ConnectionWrapper (connection);
    // Flags 0 means binding does not create the service; the startService call just above does, so
    // the service keeps running independently of bindings.
    if (cwrapper.bindService (new Intent (cwrapper, MediaPlayService.class),
        wrapper, 0)) {
      // Each call wraps the context in a new ContextWrapper, which keeps Object identity equality,
      // so every bind gets its own entry and only the returned handle finds it again.
      bindings.put (cwrapper, wrapper);
      return new BindingHandle (cwrapper);
    }
    return null;
  }
  
  public static void unbindService (BindingHandle handle) {
    if (handle == null)
      return;
    ContextWrapper cwrapper = handle.context;
    // Unbinding the same handle twice finds no entry the second time and returns early.
    ConnectionWrapper wrapper = bindings.remove (cwrapper);
    if (wrapper == null)
      return;
    cwrapper.unbindService (wrapper);
    if (bindings.isEmpty())
      service = null;
  }
  
  public static class ConnectionWrapper implements ServiceConnection {
    public ServiceConnection delegate;
    
    public ConnectionWrapper (ServiceConnection delegate) { this.delegate = delegate; }
    
    @Override
    public void onServiceConnected (ComponentName name, IBinder binder) {
      // Assumes the binder is the service's LocalBinder, which requires the service to run in this
      // process.
      service = ((MediaPlayService.LocalBinder) binder).service;
      if (delegate != null)
        delegate.onServiceConnected (name, binder);
    }
    
    @Override
    public void onServiceDisconnected (ComponentName name) {
      if (delegate != null)
        delegate.onServiceDisconnected (name);
      service = null;
    }
    
  }
  
  public static void playVideo (String path, String name) {
    if (service != null)
      service.openPopup (path, name);
  }

  public static class BindingHandle {
    public ContextWrapper context;
    public BindingHandle (ContextWrapper context) { this.context = context; }
  }
}
