/*
 * Runs when CameraZoomActivity's provider future is done. It gets the provider, creates a new
 * Preview and ImageCapture, binds them with BindCameraTask, and then keeps the camera's control,
 * its info and a zoom gesture detector on the activity. Any exception shows the camera-failure
 * toast.
 */
package s;

import android.widget.Toast;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;
import com.google.common.util.concurrent.ListenableFuture;

import tasks.BindCameraTask;

/**
 * Binds CameraZoomActivity's camera once the provider is ready, as BindCameraTask does for the
 * magnifier.
 */
public class StartCameraRunnable implements Runnable {
    private final CameraZoomActivity activity;
    private final ListenableFuture<ProcessCameraProvider> future;

    public StartCameraRunnable(CameraZoomActivity activity, ListenableFuture<ProcessCameraProvider> future) {
        this.activity = activity;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            // A failed provider future throws here and goes straight to the toast.
            activity.cameraProvider = future.get();
            activity.preview = new Preview.Builder().build();
            activity.imageCapture = new ImageCapture.Builder().build();
            // bind receives the activity's current lens selector, so whichever lens is chosen when
            // this runs is used.
            activity.camera = BindCameraTask.bind(activity, activity.cameraProvider, activity.lensSelector,
                    activity.viewFinder, activity.preview, activity.imageCapture);
            // Control and info are read from the camera bind returns, so this order is required.
            activity.cameraControl = activity.camera.getCameraControl();
            activity.cameraInfo = activity.camera.getCameraInfo();
            activity.scaleGestureDetector = BindCameraTask.zoomControls(activity, activity.zoomBar, activity.camera);
        } catch (Exception e) {
            // Fields set before the failing step keep their new values.
            Toast.makeText(activity, BindCameraTask.CAMERA_FAILED, Toast.LENGTH_LONG).show();
        }
    }
}
