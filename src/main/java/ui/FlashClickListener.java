/*
 * Reads the camera through a supplier on each click, so a rebinding that replaces the activity's
 * Camera is picked up.
 */
package ui;

import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.TorchState;
import androidx.core.util.Supplier;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;

/**
 * Turns the torch on or off, when the camera has a flash unit.
 */
public class FlashClickListener implements View.OnClickListener {
    private final Supplier<Camera> camera;

    public FlashClickListener(MagniferActivity activity) {
        this(() -> activity.camera);
    }

    protected FlashClickListener(Supplier<Camera> camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(View v) {
        Camera bound = camera.get();
        if (bound == null || !bound.getCameraInfo().hasFlashUnit()) {
            return;
        }
        Integer torch = bound.getCameraInfo().getTorchState().getValue();
        // An unknown (null) torch state turns the torch on. ON turns it off, and any other state
        // turns it on.
        bound.getCameraControl().enableTorch(torch == null || torch != TorchState.ON);
    }
}
