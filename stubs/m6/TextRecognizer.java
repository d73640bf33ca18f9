/*
 * Stand-in for the Play-services text recognizer (not available here): the frame's bitmap is
 * handed to the tesseract command (Debian package tesseract-ocr).
 */
package m6;

import android.graphics.Bitmap;
import android.util.SparseArray;

import e6.n_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import k6.Frame;

/** Reads the text of a frame: tesseract's output, split into blocks at blank lines. */
public class TextRecognizer {
    private final n_2 engine;

    public TextRecognizer(n_2 engine) {
        this.engine = engine;
    }

    /** The blocks keyed 0..n-1; empty when nothing is read. */
    public SparseArray<TextBlock> a(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        File png = null;
        try {
            png = File.createTempFile("frame", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                frame.b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder(engine.b().getPath(), png.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            for (String block : text.split("\\n\\s*\\n")) {
                if (!block.trim().isEmpty()) {
                    blocks.put(blocks.size(), new TextBlock(block.trim()));
                }
            }
        } catch (IOException e) {
            return blocks;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (png != null) {
                png.delete();
            }
        }
        return blocks;
    }
}
