/*
 * Maps the picker dialog's item index to the listener: 0 calls onCameraSelected, 1 calls
 * onGallerySelected, and any other index does nothing.
 */
package listeners;

import android.content.DialogInterface;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyImagePickerActivity;

/**
 * The picker dialog's items: 0 is Camera, 1 is Gallery.
 */
public class PickerDialogClickListener implements DialogInterface.OnClickListener {
    private final MyImagePickerActivity.PickerOptionListener listener;

    public PickerDialogClickListener(MyImagePickerActivity.PickerOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            listener.onCameraSelected();
        } else if (which == 1) {
            listener.onGallerySelected();
        }
    }
}
