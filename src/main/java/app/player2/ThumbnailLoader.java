/*
 * Loads video thumbnails for ImageViews off the UI thread in alternating passes. Callers put a
 * view and its LoadRequest into pendingViews and call requestLoad. The loader thread decodes every
 * path marked requested and posts a paint message back. On the UI thread the paint pass draws
 * ready bitmaps, blanks the rest and marks unseen paths requested, then queues another load while
 * views remain. For a new path this takes two rounds: the first load finds no entry and does
 * nothing, the paint creates a requested entry, the second load decodes it and the next paint
 * draws it.
 */
package app.player2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")

public class ThumbnailLoader implements Handler.Callback {

  /**
   * Each constructor overwrites it; loadThumbnail reads display density from it, so an instance
   * must exist before any thumbnail is decoded.
   */
  public static Context appContext;
  /**
   * Per-path load state, shared by all instances and written from both the UI thread and the
   * loader thread.
   */
  public final static ConcurrentHashMap<String, CacheEntry> taskCache =
      new ConcurrentHashMap<String, CacheEntry> ();
  /**
   * A plain HashMap also used from the loader thread, so every access synchronizes on the map
   * itself. Bitmaps are held softly, so the collector may reclaim them under memory pressure.
   */
  public final static HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>> ();
  
  public ThumbnailLoader (Context context) {
    appContext = context;
  }
  
  /**
   * While true, the paint pass changes nothing and queues no load; resume clears it and restarts
   * the cycle if views are waiting.
   */
  public boolean paused;
  /**
   * Stops a second load message from being queued before the first is handled; it is reset when
   * that message is processed.
   */
  public boolean loading = false;
  public final Handler handler = new Handler (this);
  public final ConcurrentHashMap<ImageView, LoadRequest> pendingViews =
      new ConcurrentHashMap<ImageView, LoadRequest> ();

  public ThumbnailThread loaderThread;

  public void clear() {
    paused = false;
    // Clears the static task cache for every instance but leaves bitmapCache, so a path reloaded
    // later can reuse a bitmap that is still softly held.
    taskCache.clear();
    pendingViews.clear();
  }

  public final void requestLoad() {
    if (!loading) {
      loading = true;
      handler.sendEmptyMessage(MSG_REQUEST_LOAD);
    }
  }

  public void resume() {
    paused = false;

    if (!pendingViews.isEmpty() && !loading) {
      loading = true;
      handler.sendEmptyMessage(MSG_REQUEST_LOAD);
    }
  }

  private static final int MSG_REQUEST_LOAD = 1;
  private static final int MSG_PAINT_ICONS = 2;
  
  @Override
  public boolean handleMessage (Message msg) {
    switch (msg.what) {
      case MSG_REQUEST_LOAD: {
        // Reset first, so the paint pass that follows this load can queue the next one.
        loading = false;
	    if (loaderThread == null) {
	      loaderThread = new ThumbnailThread();
	      loaderThread.start();
	    }
	    
	    ThumbnailThread loaderThread = this.loaderThread;
	    // getLooper blocks until the started thread has prepared its looper, so this handler runs
	    // on the loader thread.
	    if (loaderThread.handler == null) {
	      loaderThread.handler = new Handler (loaderThread.getLooper(), loaderThread);
	    }
	    loaderThread.handler.sendEmptyMessage (0);
        return true;
      }

      case MSG_PAINT_ICONS: {
        if (paused) {
          return true;
        }

        Iterator<ImageView> iterator = pendingViews.keySet().iterator();
        
        while (iterator.hasNext()) {
          ImageView view = iterator.next();
          LoadRequest request = pendingViews.get(view);
          CacheEntry entry = taskCache.get(request.path);
          // true once the view no longer needs a thumbnail from the loader thread
          boolean done = false;
          if (entry == null) {
            entry = new BitmapCacheEntry ();
            taskCache.put (request.path, entry);
            resetView (view);
            entry.state = CacheEntry.STATE_REQUESTED;
          } else if (entry.state == CacheEntry.STATE_READY) {
            BitmapCacheEntry cacheEntry = (BitmapCacheEntry) entry;
            // A null reference means decoding produced no bitmap: the view stays blank and leaves
            // the queue, and the path is not retried while its entry remains.
            if (cacheEntry.bitmapRef == null) {
              resetView(view);
              done = true;
            } else {
              boolean valid = false;
              if (cacheEntry.bitmapRef.get () != null) {
                view.setImageBitmap (cacheEntry.bitmapRef.get ());
                valid = true;
                done = true;
              }
              // The collector cleared the bitmap, so the entry goes back to requested and the next
              // loader pass decodes it again.
              if (!valid) {
                entry.setValue (null);
                resetView (view);
                entry.state = CacheEntry.STATE_REQUESTED;
              } else {
                done = true;
              }
            }
          } else {
            // Paths still requested or loading leave their view blank and pending for a later
            // pass.
            resetView(view);
            entry.state = CacheEntry.STATE_REQUESTED;
          }

          if (done) {
            iterator.remove();
          }
        }
        
        // Any view still pending schedules another loader pass, so the two messages alternate
        // until the map empties.
        if (!pendingViews.isEmpty()) {
          requestLoad();
        }

        return true;
      }
    }
    return false;
  }

  public final void resetView (ImageView view) {
    view.setImageBitmap (null);
  }

  public class ThumbnailThread extends HandlerThread implements Handler.Callback {
	
	public Handler handler;

	public ThumbnailThread() {
      super ("FileIconLoader");
	}

	@Override
	public boolean handleMessage (Message msg) {
	  // Reads the live maps shared with the UI thread; only requested entries are decoded, each
	  // moving through loading to ready.
	  for (LoadRequest request : pendingViews.values()) {
	    CacheEntry cacheEntry = taskCache.get (request.path);
	    if (cacheEntry != null && cacheEntry.state == CacheEntry.STATE_REQUESTED) {
	      cacheEntry.state = CacheEntry.STATE_LOADING;
	      Bitmap b = loadThumbnail (request.path);
	      ((BitmapCacheEntry) cacheEntry).bitmapRef = b == null ? null : new SoftReference<Bitmap> (b);
	      cacheEntry.state = CacheEntry.STATE_READY;
	      taskCache.put (request.path, cacheEntry);
	    }
	  }
	  ThumbnailLoader.this.handler.sendEmptyMessage (MSG_PAINT_ICONS);
	  return true;
	}
  }

  public static Bitmap loadThumbnail(String path) {
	Bitmap b = null;
	synchronized (bitmapCache) {
	  SoftReference<Bitmap> ref = bitmapCache.get (path);
	  b = ref == null ? null : ref.get ();
	}
	if (b == null) {
      // A video that yields no frame gives a null bitmap here, and then nothing is cached.
      Bitmap bm = ThumbnailUtils.createVideoThumbnail (path, MediaStore.Images.Thumbnails.MINI_KIND);
      // The width is 212 / 1.5 scaled by screen density and rounded: at density 3.0, 141.33 × 3 +
      // 0.5 = 424.5, which truncates to 424 px.
      b = ThumbnailUtils.extractThumbnail (bm, (int) (212 / 1.5 * appContext.getResources().getDisplayMetrics().density + 0.5), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
      if (b != null) {
        synchronized (bitmapCache) {
          bitmapCache.put (path, new SoftReference<Bitmap> (b));
        }
      }
	}
	return b;
  }
  
  
  public static abstract class CacheEntry {
	
	/**
	 * An entry goes from requested (set by the paint pass) to loading (while the loader decodes)
	 * to ready (once a result, possibly null, is stored).
	 */
	public static final int STATE_REQUESTED = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_READY = 2;
	  
	public int state;

	public abstract void setValue(Object value);

  }

  public static class BitmapCacheEntry extends CacheEntry {
	@Override
	public void setValue (Object value) {
	  this.bitmapRef = value == null ? null : new SoftReference<Bitmap> ((Bitmap) value);
	}
	public SoftReference<Bitmap> bitmapRef;
  }

  
  /**
   * Describes what a pending view is waiting for: the path of the video to take a thumbnail from.
   */
  public static class LoadRequest {
    public String path;
  }
}
