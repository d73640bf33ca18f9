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
 * With the permissions granted, picks an image from the gallery (request 1).
 */
public class GalleryPermissionListener implements MultiplePermissionsListener {
    private final MyImagePickerActivity activity;

    public GalleryPermissionListener(MyImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (!report.areAllPermissionsGranted()) {
            activity.cancelPick();
            return;
        }
        activity.startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
