/*
 * Points the magnifier's freeze logic at MirrorActivity's frozen flag, provider, preview and
 * startCamera.
 */
package w8;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MirrorActivity;

/**
 * MirrorActivity's freeze button: the same as the magnifier's.
 */
public class FreezeClickListener extends ui.FreezeClickListener {
    public FreezeClickListener(MirrorActivity activity) {
        super(() -> activity.frozen, f -> activity.frozen = f, () -> activity.cameraProvider,
                () -> activity.preview, activity::startCamera);
    }
}
