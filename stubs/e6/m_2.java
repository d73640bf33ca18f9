/*
 * Stand-in for the Play-services text recognizer (not available here): the frame's bitmap is
 * handed to the tesseract command (Debian package tesseract-ocr).
 */
package e6;

/** The recognizer's options (none are set). */
public class m_2 {
}
