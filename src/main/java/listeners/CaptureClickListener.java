/*
 * Gives CameraZoomActivity's capture button a capture routine that LiveCaptureClickListener also
 * uses. capture() names the file after the current time, sets the processing flag and asks
 * ImageCapture to write a JPEG into the given folder. On the main thread it then clears the flag
 * and shows a toast, for success and for failure alike.
 */
package listeners;

import android.content.Context;
import android.widget.Toast;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;

import java.io.File;

/**
 * CameraZoomActivity's capture button: writes a timestamped JPEG into the external files folder
 * with the screen's ImageCapture; the screen is processing until the picture is saved.
 */
public class CaptureClickListener extends ui.CaptureClickListener {
    public CaptureClickListener(CameraZoomActivity activity) {
        // The lambda reads activity.imageCapture when the button is clicked, so it uses the
        // ImageCapture the camera runnable bound most recently.
        super(() -> capture(activity, activity.imageCapture, activity.externalFilesDir,
                processing -> activity.isProcessing = processing));
    }

    static void capture(Context context, ImageCapture imageCapture, File folder, Consumer<Boolean> processing) {
        File file = new File(folder, "Image_" + System.currentTimeMillis() + ".jpg");
        // The flag is set before takePicture so it is already true while the file is being
        // written. Each callback below resets it.
        processing.accept(true);
        imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(file).build(),
                ContextCompat.getMainExecutor(context), new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(ImageCapture.OutputFileResults results) {
                        processing.accept(false);
                        Toast.makeText(context, "Successfully Saved Image in to gallery", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ImageCaptureException exception) {
                        processing.accept(false);
                        Toast.makeText(context, "Error Saving Image" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
