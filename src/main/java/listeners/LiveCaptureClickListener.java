/*
 * Routes LiveZoomActivity's capture button into CaptureClickListener.capture, using that
 * activity's ImageCapture, folder and processing flag as they are at click time.
 */
package listeners;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.LiveZoomActivity;

/**
 * LiveZoomActivity's capture button: the same as CameraZoomActivity's.
 */
public class LiveCaptureClickListener extends ui.CaptureClickListener {
    public LiveCaptureClickListener(LiveZoomActivity activity) {
        super(() -> CaptureClickListener.capture(activity, activity.imageCapture, activity.externalFilesDir,
                processing -> activity.isProcessing = processing));
    }
}
