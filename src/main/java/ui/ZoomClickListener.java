/*
 * Flips the zoom bar between VISIBLE and GONE on each click. Any state other than VISIBLE,
 * including INVISIBLE, becomes VISIBLE.
 */
package ui;

import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;

/**
 * Shows or hides the zoom bar.
 */
public class ZoomClickListener implements View.OnClickListener {
    private final View zoomLayout;

    public ZoomClickListener(MagniferActivity activity) {
        this(activity.zoomLayout);
    }

    protected ZoomClickListener(View zoomLayout) {
        this.zoomLayout = zoomLayout;
    }

    @Override
    public void onClick(View v) {
        zoomLayout.setVisibility(zoomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
