/*
 * Stand-in for the Play-services text recognizer (not available here): the frame's bitmap is
 * handed to the tesseract command (Debian package tesseract-ocr).
 */
package k6;

import android.graphics.Bitmap;

/** A picture to read: the bitmap (b) and its size (a). */
public class Frame {
    public static class Metadata {
        /** Width. */
        public int a;
        /** Height. */
        public int b;
    }

    public final Metadata a = new Metadata();
    public Bitmap b;
}
