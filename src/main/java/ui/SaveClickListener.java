/*
 * Compresses the bitmap shown in the image view to a JPEG file in the app's external files folder.
 * It then asks the media scanner to index that file, reporting to the screen's scan listener.
 * writeShown is package-visible so the share button writes its file the same way.
 */
package ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ImageCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the shown picture as a timestamped JPEG in the app's external files folder, where My
 * Saved Work lists it.
 */
public class SaveClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ImageView image;
    private final MediaScannerConnection.OnScanCompletedListener scanListener;

    public SaveClickListener(ImageCropActivity activity) {
        this(activity, activity.zoomImage, activity.new ScanListener());
    }

    protected SaveClickListener(Activity activity, ImageView image,
                                MediaScannerConnection.OnScanCompletedListener scanListener) {
        this.activity = activity;
        this.image = image;
        this.scanListener = scanListener;
    }

    @Override
    public void onClick(View v) {
        // A view showing no drawable, or a drawable that is not a bitmap, does nothing: there is
        // no bitmap to compress.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        // The name takes the current epoch milliseconds, e.g. Image_1700000000000.jpg, so repeated
        // saves create new files rather than overwrite.
        File file = new File(activity.getExternalFilesDir(null), "Image_" + System.currentTimeMillis() + ".jpg");
        try {
            writeShown(image, file);
        } catch (IOException e) {
            Toast.makeText(activity, "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Scanning runs only after the write succeeded; a failed write returns above with its own
        // toast.
        MediaScannerConnection.scanFile(activity, new String[] {file.getPath()}, null, scanListener);
        Toast.makeText(activity, "Image saved", Toast.LENGTH_SHORT).show();
    }

    /** Writes the picture the view shows as a JPEG. */
    static void writeShown(ImageView image, File file) throws IOException {
        // Try-with-resources closes the stream even if compress throws. The JPEG quality is 90 on
        // the 0–100 scale.
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((BitmapDrawable) image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
