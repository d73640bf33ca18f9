/*
 * Lets a caller pick an image from the camera or the gallery, crops it with UCrop, and returns the
 * cropped file's Uri. start shows a two-item dialog, then relaunches this activity with an
 * image_picker_option extra. onCreate reads crop settings from the intent extras and checks
 * permissions through Dexter, choosing the listener by that option. onActivityResult sends the
 * camera result (request 0, file named by the static imageFile) or the gallery result (request 1,
 * data Uri) into startCrop, then hands the crop result back to the caller. Failed or cancelled
 * steps in onActivityResult and startCrop end in cancelPick.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr;

import listeners.CameraPermissionListener;
import listeners.GalleryPermissionListener;
import listeners.PickerDialogClickListener;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

public class MyImagePickerActivity extends AppCompatActivity {


    /**
     * onCreate overwrites each crop setting from the intent extras; the values here are the
     * defaults used when an extra is absent.
     */
    public boolean lockAspectRatio = false, setBitmapMaxWidthHeight = false;
    public int ASPECT_RATIO_X = 16,ASPECT_RATIO_Y = 9, bitmapMaxWidth = 1000, bitmapMaxHeight = 1000, IMAGE_COMPRESSION = 80;

    /**
     * This is a file name inside the external cache camera folder. A request 0 result resolves it
     * through getCameraFileUri, so it must be non-null by then.
     */
    public static String imageFile;

    public static void showPickerDialog(AppCompatActivity activity, MyImagePickerActivity.PickerOptionListener pickerOptionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String[] items = {"Camera", "Gallery"};
        // The order of items fixes which dialog index means Camera and which means Gallery.
        builder.setItems(items, new PickerDialogClickListener(pickerOptionListener));
        builder.create().show();
    }


    /** Asks Camera or Gallery, then picks and crops an image for request 100 ("path" extra). */
    public static void start(final AppCompatActivity activity) {
        showPickerDialog(activity, new PickerOptionListener() {
            @Override
            public void onCameraSelected() {
                // Option 0 takes the camera branch in onCreate. Both launches use request 100, so
                // the caller tells them apart only by the result code and the path extra.
                activity.startActivityForResult(new Intent(activity, MyImagePickerActivity.class)
                        .putExtra("image_picker_option", 0), 100);
            }

            @Override
            public void onGallerySelected() {
                // Option 1 selects the gallery. onCreate also sends any value other than 0,
                // including a missing extra, down this same gallery branch.
                activity.startActivityForResult(new Intent(activity, MyImagePickerActivity.class)
                        .putExtra("image_picker_option", 1), 100);
            }
        });
    }

    public interface PickerOptionListener {
        void onCameraSelected();
        void onGallerySelected();
    }

    public void cancelPick() {
        // 0 equals RESULT_CANCELED, so the caller sees a cancellation with no path extra.
        setResult(0, new Intent());
        finish();
    }
    public void startCrop(Uri uri)
    {
        File cacheDir = getCacheDir();
        // getName drops any directory parts of the provider's display name, so a name such as
        // ../x.jpg becomes x.jpg inside the cache folder.
        File outPut = new File(cacheDir, new File(queryName(getContentResolver(), uri)).getName());
        // Canonical paths resolve symbolic links as well, so this check applies to the real
        // location rather than to the path as written.
        if (!isInsideDir(cacheDir, outPut)) {
            cancelPick();
            return;
        }
        Uri end = Uri.fromFile(outPut);
        Bundle options = new Bundle();
        // The quality defaults to 80 unless the compression_quality extra changed it.
        options.putInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, IMAGE_COMPRESSION);
        options.putInt("com.yalantis.ucrop.ToolbarColor", androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
        options.putInt("com.yalantis.ucrop.StatusBarColor", androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
        if (lockAspectRatio) {
            // The ints widen to floats, so the default ratio of 16 by 9 is sent as 16.0 and 9.0.
            float aspect_ratio_x = ASPECT_RATIO_X, aspect_ratio_y = ASPECT_RATIO_Y;
            options.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, aspect_ratio_x);
            options.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, aspect_ratio_y);
        }
        if (setBitmapMaxWidthHeight) {
            int max_width = bitmapMaxWidth;
            int max_height = bitmapMaxHeight;
            // The output bitmap is capped at 1000 by 1000 by default; the max_width and max_height
            // extras can change these limits.
            options.putInt(UCrop.EXTRA_MAX_SIZE_X, max_width);
            options.putInt(UCrop.EXTRA_MAX_SIZE_Y, max_height);
        }


        // UCropActivity is launched directly with the input, output and option extras, so its
        // answer comes back under UCrop.REQUEST_CROP.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri);
        bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, end);
        bundle.putAll(options);
        intent.setClass(MyImagePickerActivity.this, UCropActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, UCrop.REQUEST_CROP);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the request code, not the result code. Code 0 is handled as a camera
        // capture and code 1 as a gallery pick.
        switch (requestCode) {
            case UCrop.RESULT_ERROR:
                // The crop error is only logged; the caller simply receives a cancellation.
                final Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
                Log.e(MyImagePickerActivity.class.getSimpleName(), "Crop error: " + cropError);
                cancelPick();
                break;
            case 0:
                if (resultCode == RESULT_OK) {
                    // The captured image is found through the imageFile name and a FileProvider
                    // Uri, not through data.
                    Uri imgUri = getCameraFileUri(imageFile);
                    startCrop(imgUri);
                } else {
                    cancelPick();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // A gallery pick delivers the chosen content Uri in data.
                    Uri imgUri = data.getData();
                    startCrop(imgUri);
                } else {
                    cancelPick();
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // This is the cache file Uri chosen in startCrop. It goes back to the
                        // caller under the path extra with RESULT_OK.
                        Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                        Intent intent = new Intent();
                        intent.putExtra("path", resultUri);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        cancelPick();
                    }
                } else {
                    cancelPick();
                }

                break;
            // Any other request code also cancels and closes the screen.
            default:
                cancelPick();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            Toast.makeText(getApplicationContext(), "image intent null", Toast.LENGTH_LONG).show();
            return;
        }
        ASPECT_RATIO_X = intent.getIntExtra("aspect_ratio_x", ASPECT_RATIO_X);
        // Extras are case-sensitive, and this key is spelled aspect_ratio_Y with an upper-case Y.
        ASPECT_RATIO_Y = intent.getIntExtra("aspect_ratio_Y", ASPECT_RATIO_Y);
        IMAGE_COMPRESSION = intent.getIntExtra("compression_quality", IMAGE_COMPRESSION);
        lockAspectRatio = intent.getBooleanExtra("lock_aspect_ratio", false);
        setBitmapMaxWidthHeight = intent.getBooleanExtra("set_bitmap_max_width_height", false);
        bitmapMaxWidth = intent.getIntExtra("max_width", bitmapMaxWidth);
        bitmapMaxHeight = intent.getIntExtra("max_height", bitmapMaxHeight);
        // A missing option reads as -1, which, like 1, falls into the else branch.
        int requestCode = intent.getIntExtra("image_picker_option", -1);
        if (requestCode == 0) {
            // Both branches request CAMERA and WRITE_EXTERNAL_STORAGE. Only the listener differs,
            // and with it what runs after the check.
            Dexter.withActivity(this)
                    .withPermissions(
                            "android.permission.CAMERA",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                    .withListener(new CameraPermissionListener(this))
                    .check();
        } else {
            Dexter.withActivity(this)
                    .withPermissions(
                            "android.permission.CAMERA",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                    .withListener(new GalleryPermissionListener(this))
                    .check();
        }

    }
    /**
     * Deletes the entries directly inside the external cache camera folder that getCameraFileUri
     * writes into. A subfolder is removed only if it is empty, because File.delete fails on a
     * non-empty directory.
     */
    public static void clearCache(final Context context) {
        final File cacheDir = new File(context.getExternalCacheDir(), "camera");
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            for (final File cachedImage : cacheDir.listFiles()) {
                cachedImage.delete();
            }
        }
    }


    public Uri getCameraFileUri(String imgPath) {
        File photoFile = new File(getExternalCacheDir(), "camera");
        // mkdirs also creates any missing parent folders.
        if (!photoFile.exists()) {
            photoFile.mkdirs();
        }
        File imageFile = new File(photoFile, imgPath);
        // The authority must match a FileProvider declared for this package, and the file must lie
        // in one of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
        String authority = getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(MyImagePickerActivity.this, authority, imageFile);
        return uri;
    }
    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling folder with the same prefix from passing.
            // With dir /c, a file /cx/a gives /cx/a, which does not start with /c/.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder, so startCrop cancels.
            return false;
        }
    }

    @SuppressLint("Range")
    private String queryName(ContentResolver resolver, Uri uri) {
        // Returns DISPLAY_NAME from the first row and closes the cursor, also when reading fails.
        // With no cursor the name is "", which makes the output the cache folder itself, and
        // startCrop cancels the pick.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor == null) {
                return "";
            }
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            return cursor.getString(nameIndex);
        }
    }
}
