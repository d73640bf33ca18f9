/*
 * Checks navigation from the launch, feature-list and home screens. It clicks their views and
 * reads each started activity's class name through next(). Online and offline starts are compared
 * by clearing the active network between two StartActivity instances. The feature list is laid out
 * by hand before its rows are clicked.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.Qrcodereader.QrCodeReaderActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.magnifyingglass.MagnifierActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyOcrActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch screen, the feature list and the older home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreensTest {

    /**
     * Consumes one started intent and returns its class name. If nothing was started, getComponent
     * is called on null and the test fails there.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensTheFeatureListAfterTheAdWhenOnlineAndAtOnceOffline() {
        StartActivity online = Robolectric.buildActivity(StartActivity.class).setup().get();
        online.startButton.performClick();
        assertTrue(online.progressDialog.isShowing());
        assertNull(shadowOf(online).getNextStartedActivity());
        // Before this idle the progress dialog shows and no activity has started. One second of
        // main-looper time is what starts MainActivity and hides the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), next(online));
        assertTrue(!online.progressDialog.isShowing());

        // With no active network, the same click starts MainActivity at once, without any idling.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
        offline.startButton.performClick();
        assertEquals(MainActivity.class.getName(), next(offline));
    }

    @Test
    public void featureRowsOpenTheirScreensAndMissingPermissionsAreAsked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating MainActivity requests the camera and phone-state permissions in one request, in
        // that order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(View.VISIBLE, activity.adsView.getVisibility());

        RecyclerView rows = activity.recyclerView;
        // Measuring and laying out the list at 480 wide and 4000 tall gives the rows view holders.
        // Without a layout, findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        // Row i must open screens.get(i), so the order of the list is itself under test.
        List<Class<?>> screens = Arrays.asList(MagniferActivity.class, MirrorActivity.class, MyOcrActivity.class,
                QrCodeReaderActivity.class, CameraZoomActivity.class, MyCollectionActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(screens.get(i).getName(), next(activity));
        }
    }

    @Test
    public void homeCardsOpenTheMagnifierAndTheFeatureList() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idles once so that anything the home screen posted during setup has run before the cards
        // are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.card_magnifier1).performClick();
        assertEquals(MagnifierActivity.class.getName(), next(activity));
        activity.findViewById(R.id.card_magnifier2).performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
    }
}
