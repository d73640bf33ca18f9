package listeners;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;

/**
 * CameraZoomActivity's flash button: the same as the magnifier's.
 */
public class FlashClickListener extends ui.FlashClickListener {
    public FlashClickListener(CameraZoomActivity activity) {
        // The camera is read at click time, so one bound later is used.
        super(() -> activity.camera);
    }
}
