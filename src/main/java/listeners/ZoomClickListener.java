package listeners;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;

/**
 * CameraZoomActivity's zoom button: the same as the magnifier's.
 */
public class ZoomClickListener extends ui.ZoomClickListener {
    public ZoomClickListener(CameraZoomActivity activity) {
        // zoomLayout is read now, so it must be set first.
        super(activity.zoomLayout);
    }
}
