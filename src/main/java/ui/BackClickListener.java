package ui;

import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;

/**
 * Leaves full screen: the bottom bar and the zoom bar come back and the back button goes.
 */
public class BackClickListener extends FullScreenClickListener {

    public BackClickListener(MagniferActivity activity) {
        // Clears fullScreen once the bars are back; the mirror screen passes its own marker.
        this(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> activity.fullScreen = false);
    }

    protected BackClickListener(View bottomLayout, View zoomLayout, View backButton, Runnable markNormal) {
        // full false: both bars visible, back button gone.
        super(bottomLayout, zoomLayout, backButton, markNormal, false);
    }
}
