package w8;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MirrorActivity;

/**
 * MirrorActivity's ocr button: the same as the magnifier's.
 */
public class OcrClickListener extends ui.OcrClickListener {
    public OcrClickListener(MirrorActivity activity) {
        // Reads the mirror's view finder frame the same way.
        super(activity.viewFinder);
    }
}
