/*
 * Drives the image picker in gallery mode (option 1) through permissions, the gallery pick, the
 * uCrop step and the result it returns. A local content provider serves one PNG whose display name
 * is "../x.jpg", so the crop target must still resolve to x.jpg in the cache directory. Results
 * are fed back through the shadow's receiveResult. The real UCropActivity runs only in the success
 * case, and denial goes through Dexter's activity. Each path that does not end in a cropped file
 * must finish with RESULT_CANCELED.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.karumi.dexter.DexterActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The image picker: Dexter, gallery, uCrop and the picker's rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImagePickerActivityTest {
    /**
     * Both permissions are granted or denied together, and the same array is answered to Dexter.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A gallery whose one picture is named "../x.jpg". */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; galleryPicture sets it before
         * the provider is registered.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query gets one row holding only DISPLAY_NAME; the ".." in it is what the
            // cache-path check tests against.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"../x.jpg"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Serves the same temp file read-only for any URI.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Twenty idle rounds with 5 ms sleeps, about 100 ms, let work finishing off the main thread
     * post back.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Permissions are set before the build so the picker's check at startup sees the chosen state.
     */
    private static MyImagePickerActivity pickFromGallery(boolean granted) throws InterruptedException {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        }
        MyImagePickerActivity picker = Robolectric.buildActivity(MyImagePickerActivity.class,
                new Intent().putExtra("image_picker_option", 1)).setup().get();
        idle();
        return picker;
    }

    private static Uri galleryPicture() throws Exception {
        // The file holds a text image from OcrScreensTest; the authority "test.gallery" matches
        // the returned URI.
        Gallery.picture = File.createTempFile("gallery", ".png");
        Files.write(Gallery.picture.toPath(), OcrScreensTest.textPng("CROP ME"));
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        return Uri.parse("content://test.gallery/images/1");
    }

    @Test
    public void galleryPickIsCroppedAndReturnedAsPath() throws Exception {
        MyImagePickerActivity picker = pickFromGallery(true);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery pick must be started with request code 1.
        assertEquals(1, pick.requestCode);

        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // 69 is UCrop.REQUEST_CROP, the code uCrop's own start uses.
        assertEquals(69, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Canonical paths resolve any "..", so the check proves the output is cacheDir/x.jpg
        // whatever form the URI path takes.
        assertEquals(new File(picker.getCacheDir(), "x.jpg").getCanonicalPath(), new File(output.getPath()).getCanonicalPath());

        ActivityController<UCropActivity> ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup();
        idle();
        ucrop.get().findViewById(com.yalantis.ucrop.R.id.menu_crop).performClick();
        // Clicking crop starts uCrop's save; this waits up to 400 idle batches, about 40 seconds,
        // for the activity to finish with its result.
        for (int i = 0; i < 400 && !ucrop.get().isFinishing(); i++) {
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(ucrop.get()).getResultCode());
        // uCrop's own result intent is handed to the picker, which must finish OK with a "path"
        // URI to a non-empty file.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(ucrop.get()).getResultIntent());

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri path = shadowOf(picker).getResultIntent().getParcelableExtra("path");
        assertNotNull(path);
        assertTrue(new File(path.getPath()).length() > 0);
    }

    @Test
    public void cancelledPickCropErrorAndNamelessPictureReturnCanceled() throws Exception {
        MyImagePickerActivity cancelled = pickFromGallery(true);
        ShadowActivity.IntentForResult pick = shadowOf(cancelled).getNextStartedActivityForResult();
        // A cancelled pick with no data must end the picker cancelled.
        shadowOf(cancelled).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        MyImagePickerActivity failed = pickFromGallery(true);
        pick = shadowOf(failed).getNextStartedActivityForResult();
        shadowOf(failed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
        ShadowActivity.IntentForResult crop = shadowOf(failed).getNextStartedActivityForResult();
        // A crop that reports RESULT_ERROR with an error extra must also end cancelled, not OK.
        shadowOf(failed).receiveResult(crop.intent, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("bad image")));
        assertTrue(failed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());

        // A provider that answers no cursor gives no name: the pick is cancelled.
        MyImagePickerActivity unnamed = pickFromGallery(true);
        pick = shadowOf(unnamed).getNextStartedActivityForResult();
        shadowOf(unnamed).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.nothing/images/1")));
        assertTrue(unnamed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unnamed).getResultCode());
    }

    @Test
    public void deniedPermissionsCancel() throws Exception {
        MyImagePickerActivity picker = pickFromGallery(false);
        // Dexter starts its own activity, read from the application shadow instead of the
        // picker's.
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        request.onRequestPermissionsResult(42, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After both denials are reported and the looper idled, the picker must finish cancelled.
        idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
