/*
 * Connects the shared freeze logic to LiveZoomActivity. The getters, the isFrozen setter and
 * startCamera all read the activity's fields when they are called.
 */
package handlers;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.LiveZoomActivity;

import ui.FreezeClickListener;

/**
 * LiveZoomActivity's freeze button: the same as the magnifier's.
 */
public class LiveFreezeClickListener extends FreezeClickListener {
    public LiveFreezeClickListener(LiveZoomActivity activity) {
        super(() -> activity.isFrozen, f -> activity.isFrozen = f, () -> activity.cameraProvider,
                () -> activity.preview, activity::startCamera);
    }
}
