/*
 * Copies the view finder's current frame into the shared ImageHolder and opens OcrCamActivity.
 */
package ui;

import android.content.Intent;
import android.view.View;

import androidx.camera.view.PreviewView;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.common.ImageHolder;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.OcrCamActivity;

/**
 * Reads the text of the current frame: hands it to OcrCamActivity through ImageHolder.
 */
public class OcrClickListener implements View.OnClickListener {
    private final PreviewView viewFinder;

    public OcrClickListener(MagniferActivity activity) {
        this(activity.viewFinder);
    }

    protected OcrClickListener(PreviewView viewFinder) {
        this.viewFinder = viewFinder;
    }

    @Override
    public void onClick(View v) {
        // The bitmap is stored before the activity starts so that OcrCamActivity can find it in
        // the holder. PreviewView gives null here when it shows no frame.
        ImageHolder.instance.bitmap = viewFinder.getBitmap();
        v.getContext().startActivity(new Intent(v.getContext(), OcrCamActivity.class));
    }
}
