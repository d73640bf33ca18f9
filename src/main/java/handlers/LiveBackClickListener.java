/*
 * Hands LiveZoomActivity's views to the shared back behaviour, with a callback that sets the
 * activity's isFullScreen flag to false.
 */
package handlers;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.LiveZoomActivity;

import ui.BackClickListener;

/**
 * LiveZoomActivity's back button: the same as the magnifier's.
 */
public class LiveBackClickListener extends BackClickListener {
    public LiveBackClickListener(LiveZoomActivity activity) {
        super(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> activity.isFullScreen = false);
    }
}
