package w8;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MirrorActivity;

/**
 * MirrorActivity's gallery button: the same as the magnifier's.
 */
public class GalleryClickListener extends ui.GalleryClickListener {
    public GalleryClickListener(MirrorActivity activity) {
        // Needs nothing from the activity; the clicked view starts the screen.
        super();
    }
}
