package w8;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MirrorActivity;

/**
 * MirrorActivity's capture button: the same as the magnifier's.
 */
public class CaptureClickListener extends ui.CaptureClickListener {
    public CaptureClickListener(MirrorActivity activity) {
        // MirrorActivity's saveImage does the capture.
        super(activity::saveImage);
    }
}
