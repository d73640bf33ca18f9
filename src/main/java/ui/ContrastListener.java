package ui;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.FrontCamera;

import listeners.BrightnessChangeListener;

/**
 * FrontCamera's brightness bar: the same as BackCamera's.
 */
public class ContrastListener extends BrightnessChangeListener {
    public ContrastListener(FrontCamera activity) {
        // Passes the activity on; all behaviour comes from BrightnessChangeListener.
        super(activity);
    }
}
