// Stand-in for Firebase ML Vision's recognized language of a text block.
package com.google.firebase.ml.vision.text;

public abstract class RecognizedLanguage {
    public abstract String getLanguageCode();
}
