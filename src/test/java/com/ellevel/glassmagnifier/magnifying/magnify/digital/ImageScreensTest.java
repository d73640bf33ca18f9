/*
 * Drives the two picture screens and the zoom view under Robolectric with native graphics.
 * showSaveShareAndCrop holds the steps both activities share. It expects the picker dialog to be
 * open, feeds a picked PNG back through onActivityResult, and checks the shown bitmap's size. It
 * then checks that saving adds one file, that sharing starts an activity wrapping an image/jpeg
 * send with a readable content URI, and that crop opens a new dialog. The gesture test builds raw
 * MotionEvents to pinch and then drag a ZoomableImageView, and checks its image matrix.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** ImageZoomActivity and ImageCropActivity, and ZoomableImageView's gestures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScreensTest {

    /**
     * Writes a blank w x h PNG to a new temp file and returns its file URI.
     */
    private static Uri png(int w, int h) throws Exception {
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void showSaveShareAndCrop(Activity activity, int width, int height) throws Exception {
        // FileProvider keeps its roots per authority across tests; each test has its own data dir.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Robolectric's network is connected, so ads may show and their box stays.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_View).getVisibility());
        // The picture returns under request code 100 as the "path" extra. ImageCropActivity shows
        // it at its real 40x30, while ImageZoomActivity shows the 100x100 noted in its test.
        shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", png(40, 30)));
        ImageView shown = activity.findViewById(R.id.imag_zoom);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());

        File dir = activity.getExternalFilesDir(null);
        // Counting files in the app's external files dir before and after the click means one save
        // must add exactly one file, whatever was already there.
        int before = dir.list().length;
        activity.findViewById(R.id.img_save).performClick();
        assertEquals(before + 1, dir.list().length);

        activity.findViewById(R.id.img_share).performClick();
        // The started activity carries the send intent in EXTRA_INTENT. Reading one byte from the
        // stream URI checks that the content resolver can open it.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(activity.getContentResolver().openInputStream(stream).read() >= 0);

        activity.findViewById(R.id.img_crop).performClick();
        // Crop must open a dialog other than the picker, and that dialog must be showing.
        assertNotSame(picker, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imageZoomShowsSavesSharesAndCropsThePickedPicture() throws Exception {
        // Robolectric's MediaStore gives a blank 100x100 bitmap for any picture.
        showSaveShareAndCrop(Robolectric.buildActivity(ImageZoomActivity.class).setup().get(), 100, 100);
    }

    @Test
    public void imageCropShowsSavesSharesAndCropsThePickedPicture() throws Exception {
        showSaveShareAndCrop(Robolectric.buildActivity(ImageCropActivity.class).setup().get(), 40, 30);
    }

    /**
     * Builds one MotionEvent with one pointer per entry of points, with ids counting up from 0.
     * The trailing arguments give no meta or button state, precision 1, and device, edge flags,
     * source and flags of 0.
     */
    private static MotionEvent event(long down, int action, float[][] points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchScalesAroundTheFocusAndDragPans() {
        ZoomableImageView view = new ZoomableImageView(RuntimeEnvironment.getApplication(), null);
        // A 400x400 view shows a 200x200 bitmap, and the x check shows that the bitmap's centre
        // starts at the view's horizontal centre.
        view.layout(0, 0, 400, 400);
        view.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        float[] centre = {100, 100};
        view.getImageMatrix().mapPoints(centre);
        assertEquals(200f, centre[0], 0.01f);

        long down = SystemClock.uptimeMillis();
        // The fingers start 200 apart at y 200 and move 25 each per step, reaching x 0 and 400 (a
        // span of 400) after four moves. The second pointer's index is packed into the action with
        // ACTION_POINTER_INDEX_SHIFT.
        view.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, new float[][] {{100, 200}}));
        view.onTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][] {{100, 200}, {300, 200}}));
        for (int step = 1; step <= 4; step++) {
            view.onTouchEvent(event(down, MotionEvent.ACTION_MOVE, new float[][] {{100 - 25 * step, 200}, {300 + 25 * step, 200}}));
        }
        view.onTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][] {{0, 200}, {400, 200}}));
        Matrix afterPinch = new Matrix(view.getImageMatrix());
        float[] values = new float[9];
        afterPinch.getValues(values);
        // The detector starts after its slop, at a span of 250: 2 * 400 / 250.
        assertEquals(3.2f, values[Matrix.MSCALE_X], 0.05f);
        // Bitmap point (100,100) must still map to the pinch focus (200,200), so the scale happens
        // around the focus.
        float[] focus = {100, 100};
        afterPinch.mapPoints(focus);
        assertEquals(200f, focus[0], 0.5f);
        assertEquals(200f, focus[1], 0.5f);

        // Lifting pointer 1 leaves pointer 0 at (0,200). Moving it to (10,220) is a drag of 10
        // right and 20 down, which the matrix must follow exactly.
        view.onTouchEvent(event(down, MotionEvent.ACTION_MOVE, new float[][] {{10, 220}}));
        view.onTouchEvent(event(down, MotionEvent.ACTION_UP, new float[][] {{10, 220}}));
        float[] moved = {100, 100};
        view.getImageMatrix().mapPoints(moved);
        assertEquals(focus[0] + 10, moved[0], 0.5f);
        assertEquals(focus[1] + 20, moved[1], 0.5f);
    }
}
