package handlers;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.LiveZoomActivity;

import ui.FlashClickListener;

/**
 * LiveZoomActivity's flash button: the same as the magnifier's.
 */
public class LiveFlashClickListener extends FlashClickListener {
    public LiveFlashClickListener(LiveZoomActivity activity) {
        // The camera is read at click time, so one bound later is used.
        super(() -> activity.camera);
    }
}
