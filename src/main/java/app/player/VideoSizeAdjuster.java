/*
 * Fits the floating popup to the video's aspect ratio inside the service's basicWidth by
 * basicHeight box. It then applies that size to the video view and, converted from dp to pixels,
 * to the window's layout. It does nothing until the popup view exists.
 */
package app.player;

import android.view.Gravity;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;
import fenrinex.saxvideo.hdvideoplayer.views.WindowVideoView;

public class VideoSizeAdjuster implements WindowVideoView.VideoSizeListener {
    public final MediaPlayService service;

    public VideoSizeAdjuster(MediaPlayService service) {
        this.service = service;
    }

    @Override
    public void adjustVideoSize() {
        if (service.popupView == null)
            return;
        service.mwmParams.gravity = Gravity.TOP;
        int videoWidth = service.videoView.getVideoWidth();
        int videoHeight = service.videoView.getVideoHeight();
        // Fit the popup to the video's aspect ratio
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying avoids division: a 320 by 180 box and a 640 by 480 video give
            // 115200 < 153600, so the second branch sets width 180*640/480 = 240 and height 180.
            if (service.basicHeight * videoWidth > service.basicWidth * videoHeight) {
                service.nowHeight = service.basicWidth * videoHeight / videoWidth;
                service.nowWidth = service.basicWidth;
            } else if (service.basicHeight * videoWidth < service.basicWidth * videoHeight) {
                service.nowWidth = service.basicHeight * videoWidth / videoHeight;
                service.nowHeight = service.basicHeight;
            }
        }
        // When the ratios are equal or the video size is not yet known, nowWidth and nowHeight
        // keep their previous values.
        service.videoView.setScreenSize(service.nowWidth, service.nowHeight);
        service.mwmParams.width = service.dpToPx(service.nowWidth);
        service.mwmParams.height = service.dpToPx(service.nowHeight);
        service.updateWindowLayout(service.mwmParams);
    }
}
