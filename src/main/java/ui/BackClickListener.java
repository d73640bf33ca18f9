package ui;

import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;

/**
 * Leaves full screen: the bottom bar and the zoom bar come back and the back button goes.
 */
public class BackClickListener implements View.OnClickListener {
    private final View bottomLayout, zoomLayout, backButton;
    private final Runnable markNormal;

    public BackClickListener(MagniferActivity activity) {
        this(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> activity.fullScreen = false);
    }

    protected BackClickListener(View bottomLayout, View zoomLayout, View backButton, Runnable markNormal) {
        this.bottomLayout = bottomLayout;
        this.zoomLayout = zoomLayout;
        this.backButton = backButton;
        this.markNormal = markNormal;
    }

    @Override
    public void onClick(View v) {
        bottomLayout.setVisibility(View.VISIBLE);
        zoomLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        markNormal.run();
    }
}
