package app.player;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;

/**
 * Handles drags and taps on the popup window; all touches are ignored while a resize has
 * isSwitching set.
 */
public class ServiceTouchListener implements View.OnTouchListener {
    public final MediaPlayService service;

    public ServiceTouchListener(MediaPlayService service) {
        this.service = service;
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (service.isSwitching)
            return false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // During the move, dragStart holds the current point and dragLast the previous
                // one; dragLast advances after dragWindow.
                service.dragStartX = motionEvent.getRawX();
                service.dragStartY = motionEvent.getRawY();
                service.dragWindow(service.popupLayoutParams);
                service.dragLastX = motionEvent.getRawX();
                service.dragLastY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                service.elapsedTime = System.currentTimeMillis();
                // A short press toggles the control bar, a longer one ends a drag
                if (service.elapsedTime - service.pausedTime > 100.0) {
                    service.isReady = false;
                    service.dragWindow(service.popupLayoutParams);
                } else {
                    service.isReady = true;
                    // Bar hidden: drop any pending 4, send 3 now and 4 after 3000 ms. Bar visible:
                    // send 4 now.
                    if (service.barLayout.getVisibility() != View.VISIBLE) {
                        if (service.handler.hasMessages(4))
                            service.handler.removeMessages(4);
                        service.handler.sendEmptyMessage(3);
                        service.handler.sendEmptyMessageDelayed(4, 3000);
                    } else {
                        service.handler.sendEmptyMessage(4);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                service.pausedTime = System.currentTimeMillis();
                service.dragLastX = motionEvent.getRawX();
                service.dragLastY = motionEvent.getRawY();
                service.isReady = true;
                break;
        }
        return service.isReady;
    }
}
