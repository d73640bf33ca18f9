package w8;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MirrorActivity;

/**
 * MirrorActivity's back button: the same as the magnifier's.
 */
public class BackClickListener extends ui.BackClickListener {
    public BackClickListener(MirrorActivity activity) {
        // The marker does nothing here; only the views change.
        super(activity.bottomLayout, activity.zoomLayout, activity.backButton, () -> { });
    }
}
