/*
 * Connects the shared freeze logic to CameraZoomActivity through live getters for the frozen flag,
 * provider and preview, plus a setter for the flag and startCamera to restart the camera.
 */
package listeners;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;

/**
 * CameraZoomActivity's freeze button: the same as the magnifier's.
 */
public class FreezeClickListener extends ui.FreezeClickListener {
    public FreezeClickListener(CameraZoomActivity activity) {
        super(() -> activity.isFrozen, f -> activity.isFrozen = f, () -> activity.cameraProvider,
                () -> activity.preview, activity::startCamera);
    }
}
