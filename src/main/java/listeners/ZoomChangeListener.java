/*
 * Applies a seek bar's value as the zoom index of the older android.hardware.Camera.
 */
package listeners;

import android.hardware.Camera;
import android.widget.SeekBar;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.BackCamera;

/**
 * Sets the camera's zoom index to the bar's progress (the bar runs 0..getMaxZoom).
 */
public class ZoomChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final Camera camera;

    public ZoomChangeListener(BackCamera activity) {
        // The camera is read once, when the listener is built, so a later change to
        // activity.camera does not reach this listener.
        this(activity.camera);
    }

    protected ZoomChangeListener(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Camera.Parameters params = camera.getParameters();
        // setZoom takes an index into the camera's zoom steps, not a ratio. The value must lie
        // between 0 and getMaxZoom.
        params.setZoom(progress);
        camera.setParameters(params);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
