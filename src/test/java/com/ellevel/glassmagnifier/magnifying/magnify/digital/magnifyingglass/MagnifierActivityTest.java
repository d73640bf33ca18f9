/*
 * Exercises the magnifier screen on Robolectric's shadow camera. A back camera is registered
 * before each test. start() gives the camera zoom, flash, focus and a 640x480 preview size between
 * create and resume, then calls the surface callbacks by hand so the view gets a surface. The main
 * test walks zoom, photo saving, freeze, colour effects, torch and camera release on stop, then
 * the options screen and the zoom kept after the activity is destroyed. The other tests cover a
 * camera with no focus modes, the rate-dialog schedule and the preview size choice.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The Camera1 magnifier, on Robolectric's ShadowCamera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MagnifierActivityTest {

    /**
     * Registers camera 0 as back-facing so the activity has a back camera to open.
     */
    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    private static ActivityController<MagnifierActivity> start() {
        // Only create() has run, so the camera is open but not yet previewing; the parameters set
        // below are in place before start and resume configure it.
        ActivityController<MagnifierActivity> controller = Robolectric.buildActivity(MagnifierActivity.class).create();
        Camera camera = controller.get().m_camera;
        Camera.Parameters params = camera.getParameters();
        // These raw keys are what Camera.Parameters reads for isZoomSupported and getMaxZoom.
        params.set("zoom-supported", "true");
        params.set("max-zoom", 40);
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        shadowOf(params).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        // Starts an empty size list so 640x480 is the only preview size offered.
        shadowOf(params).initSupportedPreviewSizes();
        shadowOf(params).addSupportedPreviewSize(640, 480);
        camera.setParameters(params);
        MagnifierActivity activity = controller.start().resume().visible().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.m_camera_view).getFakeSurfaceHolder();
        // Iterates over a copy in case a callback changes the holder's list; the surface is
        // portrait, 480 wide and 640 high.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        return controller;
    }

    /**
     * A small 40x30 JPEG passed to the picture callback as if the camera had taken it.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void zoomsSavesFreezesFiltersFlashesAndKeepsItsOptions() {
        ActivityController<MagnifierActivity> controller = start();
        MagnifierActivity activity = controller.get();
        Camera camera = activity.m_camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals("3.4x", activity.m_zoom_text.getText().toString());

        // Calls the listener as a user drag would; afterwards progress 14 shows as "2.4x" and is
        // passed to the camera as zoom 14 unchanged.
        shadowOf(activity.m_zoom_slider).getOnSeekBarChangeListener().onProgressChanged(activity.m_zoom_slider, 14, true);
        assertEquals("2.4x", activity.m_zoom_text.getText().toString());
        assertEquals(14, camera.getParameters().getZoom());

        // One picture must produce exactly one file in the Magnifier folder of external storage
        // and a toast beginning with the picture_saved string.
        activity.m_picture.onPictureTaken(jpeg(), camera);
        File folder = new File(Environment.getExternalStorageDirectory(), "Magnifier");
        assertEquals(1, folder.list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.picture_saved)));

        activity.findViewById(R.id.freeze_2).performClick();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame is width*height*3/2 bytes: 640x480 gives 460800.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(View.VISIBLE, activity.m_freeze_view.getVisibility());
        // With a frozen frame shown, back only hides it and the activity keeps running; a later
        // back finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.m_freeze_view.getVisibility());
        assertFalse(activity.isFinishing());

        List<String> effects = new ArrayList<>();
        // Three presses cycle the colour effect through negative, mono and back to none.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.filter_2).performClick();
            effects.add(camera.getParameters().getColorEffect());
        }
        assertEquals(List.of("negative", "mono", "none"), effects);

        activity.findViewById(R.id.flash_2).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        activity.findViewById(R.id.flash_2).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Stopped, the screen frees the camera for other apps, and takes it again on return.
        controller.pause().stop();
        // m_camera is read again after resume because the activity opens a new camera on return.
        assertTrue(shadowOf(camera).isReleased());
        controller.restart().resume();
        assertFalse(shadowOf(activity.m_camera).isReleased());

        activity.findViewById(R.id.option_2).performClick();
        // Idling lets any posted work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PreferenceActivi.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // A new activity built after destroy must read back zoom 14, so the setting outlives the
        // first activity.
        MagnifierActivity again = start().get();
        assertEquals(14, again.m_camera_view.get_view_zoom());
        assertEquals(1, again.m_mag_option.m_run_count);
    }

    @Test
    public void previewStartsWhenTheCameraRefusesAFocusMode() {
        MagnifierActivity activity = Robolectric.buildActivity(MagnifierActivity.class).setup().get();
        // A camera that lists no focus modes makes the focus step fail.
        Camera.Parameters params = activity.m_camera.getParameters();
        params.remove("focus-mode-values");
        activity.m_camera.setParameters(params);
        // surfaceChanged is called directly; previewing afterwards proves the failed focus step
        // does not stop preview startup.
        activity.m_camera_view.surfaceChanged(shadowOf(activity.m_camera_view).getFakeSurfaceHolder(), 0, 480, 640);
        assertTrue(shadowOf(activity.m_camera).isPreviewing());
    }

    @Test
    public void rateDialogShowsOnRunsOneFourNineThenEveryFifthUntilAnswered() {
        // Built without a lifecycle, so only the option fields set below drive
        // show_rate_condition.
        MagnifierActivity activity = new MagnifierActivity();
        List<Integer> shown = new ArrayList<>();
        for (int run = 0; run <= 30; run++) {
            activity.m_mag_option.m_run_count = run;
            if (activity.show_rate_condition()) {
                shown.add(run);
            }
        }
        // Runs 0 to 30 show on 1, 4 and 9, then every fifth run from 14; setting
        // m_do_not_show_again hides run 4, which would otherwise show.
        assertEquals(List.of(1, 4, 9, 14, 19, 24, 29), shown);
        activity.m_mag_option.m_do_not_show_again = 1;
        activity.m_mag_option.m_run_count = 4;
        assertFalse(activity.show_rate_condition());
    }

    @Test
    public void previewSizeIsTheNearestAspectElseTheNearestHeight() {
        // A bare view with no attributes, given a camera opened directly, so only its size logic
        // is tested.
        CameraView view = new CameraView(RuntimeEnvironment.getApplication(), null);
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        shadowOf(params).initSupportedPreviewSizes();
        shadowOf(params).addSupportedPreviewSize(1280, 720);
        shadowOf(params).addSupportedPreviewSize(1920, 1080);
        shadowOf(params).addSupportedPreviewSize(800, 600);
        camera.setParameters(params);
        view.setCamera(camera);

        // At rotation 90 the 1080x1920 view is expected to get the 1920-wide preview, one of the
        // two 16:9 sizes offered.
        view.set_view_rotate(90);
        view.set_view_size_to_nearest_aspect(1080, 1920);
        assertEquals(1920, camera.getParameters().getPreviewSize().width);

        view.set_view_rotate(0);
        // No offered size is square, and the expected pick is height 720, the closest to 700 (600
        // is 100 away, 1080 is 380 away), even though 800x600 has the nearer ratio.
        view.set_view_size_to_nearest_aspect(700, 700);
        assertEquals(720, camera.getParameters().getPreviewSize().height);
    }
}
