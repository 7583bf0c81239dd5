// Stand-in for Firebase ML Vision's recognized text: the blocks the recognizer stand-in found
// (one per line that Tesseract read).
package com.google.firebase.ml.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

public class FirebaseVisionText {
    private final List<TextBlock> mTextBlocks;

    FirebaseVisionText(List<TextBlock> textBlocks) {
        mTextBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return mTextBlocks;
    }

    public static class TextBlock {
        private final String mText;
        private final Rect mBoundingBox;
        private final Float mConfidence;

        TextBlock(String text, Rect boundingBox, Float confidence) {
            mText = text;
            mBoundingBox = boundingBox;
            mConfidence = confidence;
        }

        public String getText() {
            return mText;
        }

        public Float getConfidence() {
            return mConfidence;
        }

        /** Tesseract reads with the English data it is given and names no language. */
        public List<RecognizedLanguage> getRecognizedLanguages() {
            return Collections.emptyList();
        }

        public Point[] getCornerPoints() {
            Rect b = mBoundingBox;
            return new Point[]{new Point(b.left, b.top), new Point(b.right, b.top), new Point(b.right, b.bottom), new Point(b.left, b.bottom)};
        }

        public Rect getBoundingBox() {
            return new Rect(mBoundingBox);
        }
    }
}
