/*
 * Builds one activity of the app under Robolectric and saves its screen as an image. The activity
 * comes from the -Dactivity property, expanded with the package name if short, or from the first
 * launcher activity the package manager resolves. It is built with a MAIN/LAUNCHER intent aimed at
 * that class, and the main looper is drained. The window's decor view is then drawn into a bitmap
 * and written as a PNG named after the activity class.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

/**
 * The start command (README), not a test: launches the manifest's launcher activity, or the one
 * named by -Dactivity, in Robolectric, brings it to resumed and writes a PNG of its window to
 * target/screens/. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // An empty value, the default, means the launcher activity is used.
        String name = System.getProperty("activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        if (name.isEmpty()) {
            // get(0) throws if the package declares no launcher activity, so the run fails here
            // instead of later.
            ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0).get(0).activityInfo;
            name = launcher.name;
        } else if (!name.startsWith(pkg)) {
            name = pkg + "." + name;
        }
        intent.setClassName(pkg, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during setup so the window shows its state after it before being drawn.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from getting a zero width or height, which it
        // rejects, when the window has no size.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File png = new File("target/screens", type.getSimpleName() + ".png");
        // Creates target/screens on the first run; its return value is not checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
