package w8;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MirrorActivity;

/**
 * MirrorActivity's fullscreen button: the same as the magnifier's.
 */
public class FullScreenClickListener extends ui.FullScreenClickListener {
    public FullScreenClickListener(MirrorActivity activity) {
        // No flag is marked here; only the views change.
        super(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> { });
    }
}
