package ui;

import android.content.Intent;
import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.MyCollectionActivity;

/**
 * Opens My Saved Work, which lists the folder the camera screens save into.
 */
public class GalleryClickListener implements View.OnClickListener {

    /**
     * The activity is not needed; the clicked view supplies the context.
     */
    public GalleryClickListener(MagniferActivity activity) {
    }

    protected GalleryClickListener() {
    }

    @Override
    public void onClick(View v) {
        // Opens My Saved Work from the clicked view's context.
        v.getContext().startActivity(new Intent(v.getContext(), MyCollectionActivity.class));
    }
}
