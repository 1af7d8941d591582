/*
 * Handles touches on the floating popup. A drag moves the window through the service's dragWindow,
 * and a tap of at most 100 ms shows or hides the control bar through handler messages 3 and 4. The
 * touch fields on the service carry state between events, so ACTION_DOWN must come first to record
 * the start time and point. The method returns false, letting the event pass, while the service is
 * switching or once a longer press ends.
 */
package app.player;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;

public class ServiceTouchListener implements View.OnTouchListener {
    public final MediaPlayService service;

    public ServiceTouchListener(MediaPlayService service) {
        this.service = service;
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While isSwitching is set, every event is ignored and passed on.
        if (service.isSwitching)
            return false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // During the move, xInScreen/yInScreen hold the current point and xInView/yInView
                // the previous one; xInView/yInView advance after dragWindow.
                service.xInScreen = motionEvent.getRawX();
                service.yInScreen = motionEvent.getRawY();
                service.dragWindow(service.mwmParams);
                service.xInView = motionEvent.getRawX();
                service.yInView = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                service.touchUpTime = System.currentTimeMillis();
                // A short press toggles the control bar, a longer one ends a drag
                if (service.touchUpTime - service.touchDownTime > 100.0) {
                    service.touchConsumed = false;
                    service.dragWindow(service.mwmParams);
                } else {
                    service.touchConsumed = true;
                    // If the bar is hidden, any pending hide (4) is dropped, show (3) is sent and
                    // a new hide is queued for 3000 ms; if the bar is visible it is hidden at
                    // once.
                    if (service.bar.getVisibility() != View.VISIBLE) {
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
                service.touchDownTime = System.currentTimeMillis();
                service.xInView = motionEvent.getRawX();
                service.yInView = motionEvent.getRawY();
                service.touchConsumed = true;
                break;
        }
        return service.touchConsumed;
    }
}
