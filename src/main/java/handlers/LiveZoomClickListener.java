package handlers;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.LiveZoomActivity;

import ui.ZoomClickListener;

/**
 * LiveZoomActivity's zoom button: the same as the magnifier's.
 */
public class LiveZoomClickListener extends ZoomClickListener {
    public LiveZoomClickListener(LiveZoomActivity activity) {
        // zoomLayout is read now, so it must be set before this is built.
        super(activity.zoomLayout);
    }
}
