// Stand-in for Firebase ML Vision's recognized text: the blocks found (none by the stand-in).
package com.google.firebase.ml.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class FirebaseVisionText {
    private final List<TextBlock> mTextBlocks;

    FirebaseVisionText(List<TextBlock> textBlocks) {
        mTextBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return mTextBlocks;
    }

    public abstract static class TextBlock {
        public abstract String getText();
        public abstract Float getConfidence();
        public abstract List<RecognizedLanguage> getRecognizedLanguages();
        public abstract Point[] getCornerPoints();
        public abstract Rect getBoundingBox();
    }
}
