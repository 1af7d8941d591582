/*
 * Turns touches on the popup's resize control into calls on the service, and all the state lives
 * there. DOWN marks a switch, cancels a pending message 4, sends 1 and records the raw x. MOVE
 * calls handleZoomTouch at most once every 65 ms, and UP ends the switch and applies mwmParams.
 */
package app.player;

import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;

/**
 * Resize gesture on the popup; isSwitching makes the drag listener ignore touches until release.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    public final MediaPlayService service;

    public ZoomTouchListener(MediaPlayService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Wall-clock time. For example, with moves 40 and 70 ms after a handled one, only
                // the second passes.
                long now = Calendar.getInstance().getTimeInMillis();

                // Throttle zoom handling to one event per 65 ms
                if (now - service.lastTouchTime > 65) {
                    service.lastTouchTime = now;
                    service.handleZoomTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                service.isSwitching = false;
                // On release the new size is applied, then 3 is sent now and 4 after 3000 ms, as
                // the tap path does.
                service.resizeWindow(service.mwmParams);
                service.handler.sendEmptyMessage(3);
                service.handler.sendEmptyMessageDelayed(4, 3000);
                break;
            case MotionEvent.ACTION_DOWN:
                service.isSwitching = true;
                // Any pending 4 is dropped before sending 1.
                if (service.handler.hasMessages(4))
                    service.handler.removeMessages(4);
                service.handler.sendEmptyMessage(1);
                service.xInView = event.getRawX();
                service.touchConsumed = true;
                break;
        }
        // This listener only sets touchConsumed to true, at DOWN; CANCEL and other actions change
        // no state here.
        return service.touchConsumed;
    }
}
