package listeners;

/**
 * LiveZoomActivity's gallery button: the same as the magnifier's.
 */
public class LiveGalleryClickListener extends ui.GalleryClickListener {
    public LiveGalleryClickListener() {
        // Keeps no screen state of its own.
        super();
    }
}
