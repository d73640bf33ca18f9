/*
 * Keeps the camera listener's handling of granted and denied permissions. After a grant, it opens
 * the system image picker instead, with request code 1 so the picker activity can tell this result
 * apart from the camera's 0.
 */
package listeners;

import android.content.Intent;
import android.provider.MediaStore;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyImagePickerActivity;

/**
 * With the permissions granted, picks an image from the gallery (request 1).
 */
public class GalleryPermissionListener extends CameraPermissionListener {

    public GalleryPermissionListener(MyImagePickerActivity activity) {
        super(activity);
    }

    @Override
    protected void pick() {
        activity.startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }
}
