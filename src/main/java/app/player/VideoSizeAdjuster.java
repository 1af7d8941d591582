package app.player;

import android.view.Gravity;

import fenrinex.saxvideo.hdvideoplayer.MediaPlayService;
import fenrinex.saxvideo.hdvideoplayer.views.WindowVideoView;

/**
 * Resizes the popup to the video's aspect ratio, fitting inside the initial size.
 */
public class VideoSizeAdjuster implements WindowVideoView.VideoSizeListener {
    public final MediaPlayService service;

    public VideoSizeAdjuster(MediaPlayService service) {
        this.service = service;
    }

    @Override
    public void adjustVideoSize() {
        if (service.popupView == null)
            return;
        service.popupLayoutParams.gravity = Gravity.TOP;
        int videoWidth = service.videoView.getVideoWidth();
        int videoHeight = service.videoView.getVideoHeight();
        // Fit the popup to the video's aspect ratio
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplied ratio test. Initial 320x240 with a 1920x1080 video: 240*1920 >
            // 320*1080, so height = 320*1080/1920 = 180 and width stays 320.
            if (service.initialHeight * videoWidth > service.initialWidth * videoHeight) {
                service.storedHeight = service.initialWidth * videoHeight / videoWidth;
                service.storedWidth = service.initialWidth;
            } else if (service.initialHeight * videoWidth < service.initialWidth * videoHeight) {
                service.storedWidth = service.initialHeight * videoWidth / videoHeight;
                service.storedHeight = service.initialHeight;
            }
        }
        // With an unknown size or matching ratios, the size stored by the last call is reused.
        service.videoView.setScreenSize(service.storedWidth, service.storedHeight);
        service.popupLayoutParams.width = service.dpToPx(service.storedWidth);
        service.popupLayoutParams.height = service.dpToPx(service.storedHeight);
        service.updateWindowLayout(service.popupLayoutParams);
    }
}
