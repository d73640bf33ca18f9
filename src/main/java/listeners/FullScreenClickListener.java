/*
 * Passes CameraZoomActivity's bars and back button to the shared fullscreen behaviour, with a
 * callback that sets isFullScreen to true.
 */
package listeners;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;

/**
 * CameraZoomActivity's fullscreen button: the same as the magnifier's.
 */
public class FullScreenClickListener extends ui.FullScreenClickListener {
    public FullScreenClickListener(CameraZoomActivity activity) {
        super(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> activity.isFullScreen = true);
    }
}
