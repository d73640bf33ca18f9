/*
 * Checks the OCR screens end to end under Robolectric: text lines are drawn into PNGs on the JVM,
 * and the recognised text must contain them. The scanner test picks the second entry of the source
 * dialog and answers the picker intent with a file URI. It then checks copy, translate and
 * scanning again. The camera test puts a decoded bitmap in ImageHolder.instance before building
 * the activity, then checks the recognised text and the share chooser. textPng is also used by the
 * image picker test for its gallery picture.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.common.ImageHolder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Ocr Scanner and OCR of a camera frame, through the tesseract stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrScreensTest {

    /** A PNG of black text lines on white, drawn by the JVM (not by the code under test). */
    public static byte[] textPng(String... lines) throws Exception {
        // Each line gets a 120-pixel band: with two lines the image is 900x240 and the baselines
        // fall at 80 and 200.
        BufferedImage image = new BufferedImage(900, 120 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 80 + 120 * i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes with ImageIO so the picture does not depend on Android's bitmap code.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void ocrScannerReadsThePickedPictureAndCopiesTranslatesAndScansAgain() throws Exception {
        File png = File.createTempFile("text", ".png");
        Files.write(png.toPath(), textPng("HELLO WORLD", "MAGNIFIER TEXT"));
        MyOcrActivity activity = Robolectric.buildActivity(MyOcrActivity.class).setup().get();

        // The source dialog is the latest one once the activity is set up; clicking position 1
        // must start MyImagePickerActivity with option 1.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = picker.getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("image_picker_option", -1));

        // The result mimics the picker: a file URI in "path". The text is read right after with no
        // idling, so recognition must complete within this call.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(png)));
        String text = String.valueOf(activity.resText.getText());
        assertTrue(text, text.contains("HELLO WORLD"));
        assertTrue(text, text.contains("MAGNIFIER TEXT"));
        assertNotNull(activity.imageView.getDrawable());

        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clipboard's first item must equal the recognised text exactly.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.btn_translate).performClick();
        Intent translate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, translate.getAction());
        // Translate opens an ACTION_VIEW URI whose "text" query parameter carries the whole
        // recognised text.
        assertEquals(text, translate.getData().getQueryParameter("text"));

        activity.findViewById(R.id.btn_scan).performClick();
        // Scanning again must show a new dialog, not the first one.
        assertTrue(ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraFrameTextShowsAndIsShared() throws Exception {
        byte[] png = textPng("FROZEN FRAME");
        // ImageHolder.instance is static and shared, so the bitmap must be set before the build
        // for the activity to find it.
        ImageHolder.instance.bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        OcrCamActivity activity = Robolectric.buildActivity(OcrCamActivity.class).setup().get();
        String text = String.valueOf(activity.result.getText());
        assertTrue(text, text.contains("FROZEN FRAME"));

        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing wraps an ACTION_SEND intent in a chooser; the inner intent sits in EXTRA_INTENT,
        // with the text in EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
