/*
 * Checks with Robolectric that the saved-work screen lists only the pictures in the app's external
 * files folder, newest first, and that it hides its loading indicator once the list is ready. It
 * also checks that the ad view is shown or hidden by network state. The test writes three files
 * with set modification times, builds the activity and pumps the main looper until the adapter
 * exists. It then clears the active network and builds a second activity.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** My Saved Work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCollectionActivityTest {

    /**
     * Pumps the main looper until the condition holds, at most 2000 rounds of 5 ms (about ten
     * seconds), so work that finishes off the main thread can post back. The final idle runs
     * callbacks queued after the last check. A timeout raises nothing itself; the assertions that
     * follow catch it.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsThePicturesNewestFirstAndFollowsTheNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalFilesDir(null);
        File old = write(new File(dir, "Image_1.jpg"), 1000);
        File recent = write(new File(dir, "Image_2.png"), 2000);
        // The text file gets the newest time (3000) yet must not be listed, so a count of 2 proves
        // filtering by kind, not just ordering; Image_2 at 2000 must precede Image_1 at 1000.
        write(new File(dir, "notes.txt"), 3000);

        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // The adapter is only checked once the activity has set it, so the count and order below
        // read a finished list.
        idleUntil(() -> activity.imageAdapter != null);
        assertEquals(2, activity.imageAdapter.getItemCount());
        assertEquals(recent, activity.files.get(0));
        assertEquals(old, activity.files.get(1));
        assertEquals(View.GONE, activity.loadingIndicator.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_View).getVisibility());

        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // With no active network info, the shadow reports the device offline; only an activity
        // built after this line sees it, hence the second build.
        shadowOf(manager).setActiveNetworkInfo(null);
        MyCollectionActivity offline = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.ads_View).getVisibility());
    }

    /**
     * Writes a real 8x8 PNG so the file decodes as a picture, then sets the modification time that
     * the listing order is tested on.
     */
    private static File write(File file, long modified) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }
}
