package ui;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.FrontCamera;

import listeners.ZoomChangeListener;

/**
 * FrontCamera's zoom bar: the same as BackCamera's.
 */
public class ZoomListener extends ZoomChangeListener {
    public ZoomListener(FrontCamera activity) {
        // activity.camera is read once, here, not at each change.
        super(activity.camera);
    }
}
