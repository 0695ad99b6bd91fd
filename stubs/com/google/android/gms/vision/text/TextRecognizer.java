// Stand-in for Google Play services text recognition, which runs inside Google Play services and
// is absent here: it hands the image on to Debian's tesseract program (packages tesseract-ocr and
// tesseract-ocr-eng) and gives one TextBlock for each block of lines that it reads.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {
    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }

    /** Whether the tesseract program can run. */
    public boolean isOperational() {
        try {
            return new ProcessBuilder("tesseract", "--version").redirectErrorStream(true).start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /** Each detect runs its own tesseract process, so nothing stays held. */
    public void release() {
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        try {
            File png = File.createTempFile("frame", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "eng")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            tesseract.waitFor();
            png.delete();
            for (String block : text.split("\\n\\s*\\n")) {
                if (!block.isBlank()) {
                    blocks.append(blocks.size(), new TextBlock(block.trim()));
                }
            }
        } catch (IOException | InterruptedException e) {
            // Failures are logged and give an empty array instead of an exception.
            Log.e("TextRecognizer", "tesseract failed", e);
        }
        return blocks;
    }
}
