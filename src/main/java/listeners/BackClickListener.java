package listeners;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;

/**
 * CameraZoomActivity's back button: the same as the magnifier's.
 */
public class BackClickListener extends ui.BackClickListener {
    public BackClickListener(CameraZoomActivity activity) {
        // The views are read now and must exist first. The callback clears isFullScreen.
        super(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> activity.isFullScreen = false);
    }
}
