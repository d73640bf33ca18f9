package w8;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MirrorActivity;

/**
 * MirrorActivity's zoom button: the same as the magnifier's.
 */
public class ZoomClickListener extends ui.ZoomClickListener {
    public ZoomClickListener(MirrorActivity activity) {
        // Toggles the mirror's zoom bar the same way.
        super(activity.zoomLayout);
    }
}
