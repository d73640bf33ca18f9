/*
 * Runs once the provider future is done. It gets the provider, builds a new Preview and
 * ImageCapture, binds them through BindCameraTask, then stores the camera's control, its info and
 * a zoom gesture detector on LiveZoomActivity. Any exception along the way shows the
 * camera-failure toast.
 */
package listeners;

import android.widget.Toast;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.LiveZoomActivity;
import com.google.common.util.concurrent.ListenableFuture;

import tasks.BindCameraTask;

/**
 * Binds LiveZoomActivity's camera once the provider is ready, as BindCameraTask does for the
 * magnifier.
 */
public class LiveStartCameraRunnable implements Runnable {
    private final LiveZoomActivity activity;
    private final ListenableFuture<ProcessCameraProvider> future;

    public LiveStartCameraRunnable(LiveZoomActivity activity, ListenableFuture<ProcessCameraProvider> future) {
        this.activity = activity;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            // get() throws if creating the provider failed, and that failure ends in the catch
            // below.
            activity.cameraProvider = future.get();
            activity.preview = new Preview.Builder().build();
            activity.imageCapture = new ImageCapture.Builder().build();
            // Preview and ImageCapture are built anew on each run, so they replace the activity's
            // earlier use cases.
            activity.camera = BindCameraTask.bind(activity, activity.cameraProvider, activity.lensSelector,
                    activity.viewFinder, activity.preview, activity.imageCapture);
            // Control and info come from the bound camera, so they can only be read after bind
            // returns.
            activity.cameraControl = activity.camera.getCameraControl();
            activity.cameraInfo = activity.camera.getCameraInfo();
            activity.scaleGestureDetector = BindCameraTask.zoomControls(activity, activity.zoomBar, activity.camera);
        } catch (Exception e) {
            Toast.makeText(activity, BindCameraTask.CAMERA_FAILED, Toast.LENGTH_LONG).show();
        }
    }
}
