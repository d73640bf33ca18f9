/*
 * Applies a seek bar's value as the brightness override of the activity's own window.
 */
package listeners;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.BackCamera;

/**
 * Sets the window's screen brightness from the bar: progress 0..255 gives 0..1.
 */
public class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final Activity activity;

    public BrightnessChangeListener(BackCamera activity) {
        // The public constructor takes only a BackCamera. The protected one lets subclasses pass
        // any Activity.
        this((Activity) activity);
    }

    protected BrightnessChangeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Float division maps the bar's 0..255 range to 0..1: 128 gives about 0.502 and 0 gives 0,
        // the dimmest value.
        params.screenBrightness = progress / 255f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
