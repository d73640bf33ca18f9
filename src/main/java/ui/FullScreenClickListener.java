/*
 * Switches the camera screen's bars between normal and full screen. The two bars get one shared
 * visibility and the back button the opposite one. The mark runnable then records the new mode in
 * the activity.
 */
package ui;

import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;

/**
 * Full screen: hides the bottom bar and the zoom bar and shows the back button.
 */
public class FullScreenClickListener implements View.OnClickListener {
    private final View bottomLayout, zoomLayout, backButton;
    private final Runnable mark;
    private final boolean full;

    public FullScreenClickListener(MagniferActivity activity) {
        this(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> activity.fullScreen = true);
    }

    protected FullScreenClickListener(View bottomLayout, View zoomLayout, View backButton, Runnable markFullScreen) {
        this(bottomLayout, zoomLayout, backButton, markFullScreen, true);
    }

    /** full false leaves full screen: BackClickListener. */
    FullScreenClickListener(View bottomLayout, View zoomLayout, View backButton, Runnable mark, boolean full) {
        this.bottomLayout = bottomLayout;
        this.zoomLayout = zoomLayout;
        this.backButton = backButton;
        this.mark = mark;
        this.full = full;
    }

    @Override
    public void onClick(View v) {
        // In full mode both bars become GONE and the back button VISIBLE; the false mode used for
        // the back button reverses all three.
        int bars = full ? View.GONE : View.VISIBLE;
        bottomLayout.setVisibility(bars);
        zoomLayout.setVisibility(bars);
        backButton.setVisibility(full ? View.VISIBLE : View.GONE);
        mark.run();
    }
}
