/*
 * Stand-in for the Play-services text recognizer (not available here): the frame's bitmap is
 * handed to the tesseract command (Debian package tesseract-ocr).
 */
package e6;

import android.content.Context;

import java.io.File;

/** The recognizer's engine handle: the tesseract program. */
public class n_2 {
    private final File program;

    public n_2(Context context, m_2 options) {
        File found = null;
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            File candidate = new File(dir, "tesseract");
            if (found == null && candidate.canExecute()) {
                found = candidate;
            }
        }
        program = found;
    }

    /** The engine, or null when it is not available. */
    public File b() {
        return program;
    }
}
