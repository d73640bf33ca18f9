/*
 * Stand-in for the Play-services text recognizer (not available here): the frame's bitmap is
 * handed to the tesseract command (Debian package tesseract-ocr).
 */
package m6;

/** One block of recognised text. */
public class TextBlock {
    private final String text;

    TextBlock(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
