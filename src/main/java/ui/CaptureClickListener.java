/*
 * Runs the given capture action on each click. The public constructor uses
 * MagniferActivity.captureImage, while the protected one lets other screens pass their own action.
 */
package ui;

import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;

/**
 * Takes a picture into the app's external files folder.
 */
public class CaptureClickListener implements View.OnClickListener {
    private final Runnable capture;

    public CaptureClickListener(MagniferActivity activity) {
        this(activity::captureImage);
    }

    protected CaptureClickListener(Runnable capture) {
        this.capture = capture;
    }

    @Override
    public void onClick(View v) {
        capture.run();
    }
}
