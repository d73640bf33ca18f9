/*
 * Launches each CameraX screen under Robolectric with camera and storage read permissions granted.
 * exercise then drives every control: zoom bar, capture, flash on both lenses, lens switch,
 * freeze, full screen and back, gallery and text reading. Tests hand in the screen's own Camera,
 * Preview and saved-path fields through suppliers, since each screen names them differently. The
 * before and after hooks add cameras and shut CameraX down around every test. A last test denies
 * both permissions, touches each screen, and checks that the magnifier finishes once the denial
 * reaches it.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.common.ImageHolder;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.LiveZoomActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.OcrCamActivity;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The CameraX screens on the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = {CameraStandIn.Session.class, CameraStandIn.JpegImage.class, CameraStandIn.SurfaceViewWithSurface.class})
public class CameraScreensTest {
    // Both permissions are granted or denied together. The denial answer in the last test lists
    // one result per entry, in this order.
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void cameras() {
        CameraStandIn.addCameras();
    }

    // Shutting CameraX down after each test keeps one test's provider and bindings from carrying
    // into the next.
    @After
    public void shutDownCameraX() throws Exception {
        CameraStandIn.shutdown(RuntimeEnvironment.getApplication());
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * Runs every control of a camera screen, whose Camera and Preview the suppliers give; saved
     * gives the paths it recorded, or busy whether a capture runs, for screens that record none.
     */
    static void exercise(Activity activity, Supplier<Camera> camera, Supplier<Preview> preview,
                         Supplier<List<String>> saved, Supplier<Boolean> busy) throws Exception {
        // Binding completes asynchronously, so nothing is checked until the camera supplier
        // returns a Camera.
        CameraStandIn.idleUntil(() -> camera.get() != null);
        ProcessCameraProvider provider = CameraStandIn.await(ProcessCameraProvider.getInstance(activity));
        assertTrue(provider.isBound(preview.get()));
        // The starting lens is kept so the switch check below can expect the opposite one.
        int firstLens = camera.get().getCameraInfo().getLensFacing();

        ((SeekBar) activity.findViewById(R.id.zoomBar)).setProgress(50);
        // The bar listener zooms on any progress change, so progress 50 is expected to settle at
        // linear zoom 0.5.
        CameraStandIn.idleUntil(() -> camera.get().getCameraInfo().getZoomState().getValue().getLinearZoom() == 0.5f);
        assertEquals(0.5f, camera.get().getCameraInfo().getZoomState().getValue().getLinearZoom(), 0.001f);

        File folder = activity.getExternalFilesDir(null);
        // Counting first lets the check below demand exactly one new file in the external files
        // folder.
        int pictures = folder.list().length;
        activity.findViewById(R.id.ibCapture).performClick();
        // Screens that record no path expose a busy flag instead, which must be up right after the
        // click.
        if (busy != null) {
            assertTrue(busy.get());
        }
        // The wait ends when the folder has grown and, depending on what the screen offers, one
        // path is recorded or the busy flag has dropped.
        CameraStandIn.idleUntil(() -> folder.list().length > pictures && (saved == null || saved.get().size() == 1)
                && (busy == null || !busy.get()));
        assertEquals(pictures + 1, folder.list().length);
        // Without a recorded path the first listed file is taken. It only has to lie in that
        // folder and be non-empty.
        File picture = saved != null ? new File(saved.get().get(0)) : folder.listFiles()[0];
        assertTrue(picture.getParentFile().equals(folder) && picture.length() > 0);

        // Flash is tried on each lens; a lens without a flash unit is skipped.
        flashIfItHasOne(activity, camera);
        activity.findViewById(R.id.ibSwitchCam).performClick();
        CameraStandIn.idleUntil(() -> camera.get().getCameraInfo().getLensFacing() != firstLens);
        assertEquals(firstLens == CameraSelector.LENS_FACING_BACK ? CameraSelector.LENS_FACING_FRONT
                : CameraSelector.LENS_FACING_BACK, camera.get().getCameraInfo().getLensFacing());
        flashIfItHasOne(activity, camera);

        // The live Preview is kept because unfreezing must bind a new Preview object rather than
        // this one.
        Preview live = preview.get();
        activity.findViewById(R.id.ibFreeze).performClick();
        // Freezing unbinds at once, so no wait is needed before this check.
        assertFalse(provider.isBound(live));
        activity.findViewById(R.id.ibFreeze).performClick();
        CameraStandIn.idleUntil(() -> preview.get() != live && provider.isBound(preview.get()));
        assertTrue(provider.isBound(preview.get()));

        // Full screen must hide the bottom bar and show back; back must restore both.
        View bottom = activity.findViewById(R.id.rlBottom);
        View back = activity.findViewById(R.id.ibBack);
        activity.findViewById(R.id.ibFullScr).performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.GONE, back.getVisibility());

        activity.findViewById(R.id.ibGallery).performClick();
        assertEquals(MyCollectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Clearing the shared holder first proves the text button filled it with the current
        // frame.
        ImageHolder.instance.bitmap = null;
        activity.findViewById(R.id.ibOcr).performClick();
        assertNotNull(ImageHolder.instance.bitmap);
        assertEquals(OcrCamActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Clicks the flash button twice, expecting ON then OFF, so each lens ends with its torch off.
    private static void flashIfItHasOne(Activity activity, Supplier<Camera> camera) throws Exception {
        if (!camera.get().getCameraInfo().hasFlashUnit()) {
            return;
        }
        for (int wanted : new int[] {TorchState.ON, TorchState.OFF}) {
            activity.findViewById(R.id.ibFlash).performClick();
            // CameraX's torch state may flip for a moment while the request changes: wait until it rests.
            CameraStandIn.idleUntilSteady(() -> camera.get().getCameraInfo().getTorchState().getValue() == wanted);
            assertEquals(wanted, (int) camera.get().getCameraInfo().getTorchState().getValue());
        }
    }

    @Test
    public void magnifierRunsEveryControlOnTheBackLens() throws Exception {
        grant();
        MagniferActivity activity = Robolectric.buildActivity(MagniferActivity.class).setup().get();
        exercise(activity, () -> activity.camera, () -> activity.preview, () -> activity.savedImagePaths, null);
    }

    @Test
    public void mirrorRunsEveryControlStartingOnTheFrontLens() throws Exception {
        grant();
        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        // The mirror must start on the front lens; the shared run's switch check then expects the
        // back one.
        CameraStandIn.idleUntil(() -> activity.boundCamera != null);
        assertEquals(CameraSelector.LENS_FACING_FRONT, (int) activity.boundCamera.getCameraInfo().getLensFacing());
        exercise(activity, () -> activity.boundCamera, () -> activity.preview, () -> activity.savedPaths, null);
    }

    @Test
    public void cameraZoomRunsEveryControlOnTheBackLens() throws Exception {
        grant();
        CameraZoomActivity activity = Robolectric.buildActivity(CameraZoomActivity.class).setup().get();
        // This screen records no paths, so capture is tracked through isProcessing.
        exercise(activity, () -> activity.camera, () -> activity.preview, null, () -> activity.isProcessing);
    }

    @Test
    public void liveZoomRunsEveryControlOnTheBackLens() throws Exception {
        grant();
        LiveZoomActivity activity = Robolectric.buildActivity(LiveZoomActivity.class).setup().get();
        exercise(activity, () -> activity.camera, () -> activity.preview, null, () -> activity.isProcessing);
    }

    @Test
    public void deniedCameraPermissionIgnoresTouchesAndClosesTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        // With no camera bound there is no pinch detector yet; a touch must not crash the screen.
        for (Class<? extends Activity> type : List.of(MagniferActivity.class, MirrorActivity.class,
                CameraZoomActivity.class, LiveZoomActivity.class)) {
            // A false result means the screen declined the touch and did not throw.
            assertFalse(Robolectric.buildActivity(type).setup().get()
                    .onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        }
        MagniferActivity activity = Robolectric.buildActivity(MagniferActivity.class).setup().get();
        // The magnifier asks with request code 44. Feeding back two denials under that code must
        // make the screen finish.
        assertEquals(44, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(44, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
