package listeners;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;

/**
 * CameraZoomActivity's ocr button: the same as the magnifier's.
 */
public class OcrClickListener extends ui.OcrClickListener {
    public OcrClickListener(CameraZoomActivity activity) {
        // viewFinder is read now, so it must be set first.
        super(activity.viewFinder);
    }
}
