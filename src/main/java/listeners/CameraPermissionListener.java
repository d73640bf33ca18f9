/*
 * Handles Dexter's permission result for the picker's camera option. If every permission is
 * granted, it names a new JPEG file, asks the camera app to write the photo there and starts the
 * camera with request code 0. If any permission is denied, it cancels the pick. Subclasses
 * override pick() to change what happens after the grant.
 */
package listeners;

import android.content.Intent;
import android.provider.MediaStore;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyImagePickerActivity;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * With the permissions granted, takes a photo into the picker's camera file (request 0).
 */
public class CameraPermissionListener implements MultiplePermissionsListener {
    protected final MyImagePickerActivity activity;

    public CameraPermissionListener(MyImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (!report.areAllPermissionsGranted()) {
            activity.cancelPick();
            return;
        }
        pick();
    }

    protected void pick() {
        // The name goes into a static field so the picker can find the photo when the result comes
        // back. A millisecond timestamp keeps one shot's name apart from the next.
        MyImagePickerActivity.imageFile = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.getCameraFileUri(MyImagePickerActivity.imageFile));
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // The request continues without showing a rationale, so the system prompt comes up at
        // once.
        token.continuePermissionRequest();
    }
}
