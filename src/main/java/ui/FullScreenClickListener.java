package ui;

import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;

/**
 * Full screen: hides the bottom bar and the zoom bar and shows the back button.
 */
public class FullScreenClickListener implements View.OnClickListener {
    private final View bottomLayout, zoomLayout, backButton;
    private final Runnable markFullScreen;

    public FullScreenClickListener(MagniferActivity activity) {
        this(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> activity.fullScreen = true);
    }

    protected FullScreenClickListener(View bottomLayout, View zoomLayout, View backButton, Runnable markFullScreen) {
        this.bottomLayout = bottomLayout;
        this.zoomLayout = zoomLayout;
        this.backButton = backButton;
        this.markFullScreen = markFullScreen;
    }

    @Override
    public void onClick(View v) {
        bottomLayout.setVisibility(View.GONE);
        zoomLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        markFullScreen.run();
    }
}
