/*
 * Waits for the CameraX provider and wires a screen's camera. It builds a new Preview and
 * ImageCapture and binds both to the activity's lifecycle on the activity's lens. The provider,
 * camera, control, info and pinch detector are then stored back in activity fields that other
 * listeners read. bind and zoomControls are static, so any screen can reuse the same binding and
 * zoom wiring.
 */
package tasks;

import android.content.Context;
import android.view.ScaleGestureDetector;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Binds the magnifier's camera once the provider is ready: a preview in the view finder and an
 * image capture on the chosen lens, with the zoom bar and pinch zoom.
 */
public class BindCameraTask implements Runnable {
    public static final String CAMERA_FAILED =
            "The application can't access camera, please exit and allow app to use camera.";

    private final MagniferActivity activity;
    private final ListenableFuture<ProcessCameraProvider> future;

    public BindCameraTask(MagniferActivity activity, ListenableFuture<ProcessCameraProvider> future) {
        this.activity = activity;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            // get() waits if the future is not done yet. A failure here or in any later step lands
            // in the catch: fields assigned before the failure stay set and later ones are left as
            // they were.
            activity.cameraProvider = future.get();
            activity.preview = new Preview.Builder().build();
            activity.imageCapture = new ImageCapture.Builder().build();
            activity.camera = bind(activity, activity.cameraProvider, activity.lensFacing,
                    activity.viewFinder, activity.preview, activity.imageCapture);
            activity.cameraControl = activity.camera.getCameraControl();
            activity.cameraInfo = activity.camera.getCameraInfo();
            // Zoom wiring comes last because both the bar listener and the pinch detector act on
            // the camera just bound.
            activity.scaleDetector = zoomControls(activity, activity.zoomBar, activity.camera);
        } catch (Exception e) {
            Toast.makeText(activity, CAMERA_FAILED, Toast.LENGTH_LONG).show();
        }
    }

    /** Shows the preview in the view finder and binds it with the capture to the lens. */
    public static Camera bind(LifecycleOwner owner, ProcessCameraProvider provider, CameraSelector lens,
                              PreviewView viewFinder, Preview preview, ImageCapture capture) {
        preview.setSurfaceProvider(viewFinder.getSurfaceProvider());
        // Unbinding every use case first means a rebind with another lens or a fresh Preview never
        // leaves the previous use cases attached beside the new pair.
        provider.unbindAll();
        return provider.bindToLifecycle(owner, lens, preview, capture);
    }

    /** The zoom bar sets the linear zoom (progress / 100); the returned detector zooms on pinches. */
    public static ScaleGestureDetector zoomControls(Context context, SeekBar zoomBar, Camera camera) {
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a setProgress from code zooms too; progress 50 gives
                // linear zoom 0.5.
                camera.getCameraControl().setLinearZoom(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ZoomState zoom = camera.getCameraInfo().getZoomState().getValue();
                // With no zoom state yet the ratio is taken as 1. For example, ratio 2.0 with a
                // scale factor of 1.1 requests 2.2.
                float ratio = zoom == null ? 1f : zoom.getZoomRatio();
                camera.getCameraControl().setZoomRatio(ratio * detector.getScaleFactor());
                // Returning true consumes the step, so the next scale factor is relative to this
                // event rather than to the start of the gesture.
                return true;
            }
        });
    }
}
