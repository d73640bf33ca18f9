/*
 * Reads and writes the screen's frozen flag, provider and preview through suppliers and a consumer
 * at click time, so the values come from the latest binding. Unfreezing clears the flag before
 * calling startCamera, so the restart already sees the screen as live.
 */
package ui;

import android.view.View;

import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;

/**
 * Freezes the picture by unbinding the preview (its last frame stays); the next tap starts the
 * camera again.
 */
public class FreezeClickListener implements View.OnClickListener {
    private final Supplier<Boolean> frozen;
    private final Consumer<Boolean> setFrozen;
    private final Supplier<ProcessCameraProvider> provider;
    private final Supplier<Preview> preview;
    private final Runnable startCamera;

    public FreezeClickListener(MagniferActivity activity) {
        this(() -> activity.freezeScreen, f -> activity.freezeScreen = f, () -> activity.cameraProvider,
                () -> activity.preview, activity::startCamera);
    }

    protected FreezeClickListener(Supplier<Boolean> frozen, Consumer<Boolean> setFrozen,
                                  Supplier<ProcessCameraProvider> provider, Supplier<Preview> preview,
                                  Runnable startCamera) {
        this.frozen = frozen;
        this.setFrozen = setFrozen;
        this.provider = provider;
        this.preview = preview;
        this.startCamera = startCamera;
    }

    @Override
    public void onClick(View v) {
        // Before any provider exists the tap does nothing, and the frozen flag is left unchanged.
        if (provider.get() == null) {
            return;
        }
        if (frozen.get()) {
            setFrozen.accept(false);
            startCamera.run();
        } else {
            setFrozen.accept(true);
            // Only the preview is unbound; the image capture and any other bound use case stay
            // attached.
            provider.get().unbind(preview.get());
        }
    }
}
