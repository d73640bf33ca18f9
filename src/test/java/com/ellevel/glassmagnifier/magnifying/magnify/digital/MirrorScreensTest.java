/*
 * Exercises the photo viewer and the two Camera1 mirror screens through Robolectric's camera
 * shadows. runMirror holds the shared flow. It registers camera info, builds the activity, gives
 * its camera zoom parameters and fires the preview holder's callbacks. It then checks the zoom and
 * brightness bars, a taken picture, a failed and then a successful save, camera release and reopen
 * across stop and restart, and the two-step back press.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** MirrorView and BackCamera / FrontCamera (Camera1 through Robolectric's ShadowCamera). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorScreensTest {

    /**
     * Encodes a blank w x h bitmap as a JPEG at quality 90.
     */
    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void mirrorViewShowsTheSentPhoto() {
        // The photo travels as JPEG bytes in the "photo" extra, and the view must decode it at its
        // full 30x20.
        Intent intent = new Intent().putExtra("photo", jpeg(30, 20));
        MirrorView activity = Robolectric.buildActivity(MirrorView.class, intent).setup().get();
        ImageView view = activity.findViewById(R.id.photoResultView);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void backCameraZoomsBrightensSavesAndGoesBack() throws Exception {
        runMirror(BackCamera.class, 0, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Test
    public void frontCameraZoomsBrightensSavesAndGoesBack() throws Exception {
        runMirror(FrontCamera.class, 1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private <T extends Activity & Camera.PictureCallback> void runMirror(Class<T> type, int id, int facing)
            throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        // Ids 0 and 1 get the same info object, so either id reports the facing under test, with
        // orientation 90.
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        T activity = controller.get();
        // The field is read by name through reflection, because T is known only as an Activity and
        // a PictureCallback.
        Camera camera = (Camera) type.getField("camera").get(activity);
        Camera.Parameters params = camera.getParameters();
        // Zoom support and a maximum of 30 are set before the surface callbacks fire. The zoom
        // bar's maximum is then expected to be 30.
        params.set("zoom-supported", "true");
        params.set("max-zoom", 30);
        camera.setParameters(params);
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.preview)).getFakeSurfaceHolder();
        // Fires surfaceCreated and then surfaceChanged at 640x480 on every registered callback,
        // after which the preview must be running.
        holder.getCallbacks().forEach(cb -> {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 640, 480);
        });
        assertTrue(shadowOf(camera).isPreviewing());

        SeekBar zoom = activity.findViewById(R.id.seekBarZoom);
        assertEquals(30, zoom.getMax());
        zoom.setProgress(12);
        assertEquals(12, camera.getParameters().getZoom());

        SeekBar brightness = activity.findViewById(R.id.seekBarcontrast);
        // Progress 51 must give a window brightness of 0.2, which equals 51/255.
        brightness.setProgress(51);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        View save = activity.findViewById(R.id.imgsave);
        View snap = activity.findViewById(R.id.imgclick);
        // Calling onPictureTaken directly stands for a shot: the save button shows and the shutter
        // hides.
        activity.onPictureTaken(jpeg(16, 16), camera);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.INVISIBLE, snap.getVisibility());
        File folder = new File("/sdcard/makeupmirror");
        // Empties and removes /sdcard/makeupmirror, so the later count of one covers only this
        // save's file.
        for (File old : folder.isDirectory() ? folder.listFiles() : new File[0]) {
            old.delete();
        }
        folder.delete();
        // A file in the folder's place makes the save fail: the picture stays for another try.
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        save.performClick();
        assertEquals("image not saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, save.getVisibility());
        // Removing the blocking file lets the second click create the folder and save into it.
        folder.delete();
        save.performClick();
        assertEquals(1, folder.list().length);
        // Named by date and 24-hour time to the second, so names of different months differ.
        assertTrue(folder.list()[0].matches("MM_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "\\d{6}\\.jpg"));
        assertEquals(View.VISIBLE, snap.getVisibility());
        assertEquals(View.INVISIBLE, save.getVisibility());

        // Stopping the activity must release the camera. Restart plus resume must open a new one,
        // which is read again from the field.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        controller.restart().resume();
        camera = (Camera) type.getField("camera").get(activity);
        assertTrue(!shadowOf(camera).isReleased());

        // With a picture pending, the first back press only brings back the shutter view and the
        // second finishes the activity. After destroy, the camera is released.
        activity.onPictureTaken(jpeg(16, 16), camera);
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        assertEquals(View.VISIBLE, snap.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }
}
