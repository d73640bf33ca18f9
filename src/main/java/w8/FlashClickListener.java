package w8;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MirrorActivity;

/**
 * MirrorActivity's flash button: the same as the magnifier's.
 */
public class FlashClickListener extends ui.FlashClickListener {
    public FlashClickListener(MirrorActivity activity) {
        // The mirror keeps its camera in boundCamera, read at each click.
        super(() -> activity.boundCamera);
    }
}
