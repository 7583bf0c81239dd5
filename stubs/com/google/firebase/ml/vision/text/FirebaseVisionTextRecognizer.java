// Stand-in for Firebase ML Vision's text recognizer: hands the image on to Tesseract (tess4j with
// Debian's libtesseract and its English data) on a thread of its own, and answers on the main
// looper one text block per line Tesseract reads, with the line's text and bounding box.
package com.google.firebase.ml.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionTextRecognizer {
    // where Debian's tesseract-ocr-eng puts eng.traineddata (the same on every architecture)
    private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, width, height, pixels, 0, width);

        final TaskCompletionSource<FirebaseVisionText> answer = new TaskCompletionSource<>();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<FirebaseVisionText.TextBlock> blocks = new ArrayList<>();
            Exception failure = null;
            try {
                Tesseract tesseract = new Tesseract();
                tesseract.setDatapath(TESSDATA);
                tesseract.setLanguage("eng");
                for (Word line : tesseract.getWords(picture, TessPageIteratorLevel.RIL_TEXTLINE)) {
                    String text = line.getText().trim();
                    Rectangle box = line.getBoundingBox();
                    if (!text.isEmpty()) blocks.add(new FirebaseVisionText.TextBlock(text,
                            new Rect(box.x, box.y, box.x + box.width, box.y + box.height), line.getConfidence() / 100f));
                }
            } catch (Exception | LinkageError e) {
                failure = new Exception("Tesseract could not read the image", e);
            }
            final Exception failed = failure;
            main.post(() -> {
                if (failed != null) answer.setException(failed);
                else answer.setResult(new FirebaseVisionText(blocks));
            });
        }, "tesseract").start();
        return answer.getTask();
    }
}
