package listeners;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.LiveZoomActivity;

/**
 * LiveZoomActivity's OCR button: the same as the magnifier's.
 */
public class LiveOcrClickListener extends ui.OcrClickListener {
    public LiveOcrClickListener(LiveZoomActivity activity) {
        // viewFinder is read now, so it must be set first.
        super(activity.viewFinder);
    }
}
