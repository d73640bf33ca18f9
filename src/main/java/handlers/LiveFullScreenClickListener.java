/*
 * Passes LiveZoomActivity's bars and back button to the shared fullscreen behaviour, with a
 * callback that sets isFullScreen to true.
 */
package handlers;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.LiveZoomActivity;

import ui.FullScreenClickListener;

/**
 * LiveZoomActivity's fullscreen button: the same as the magnifier's.
 */
public class LiveFullScreenClickListener extends FullScreenClickListener {
    public LiveFullScreenClickListener(LiveZoomActivity activity) {
        super(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> activity.isFullScreen = true);
    }
}
