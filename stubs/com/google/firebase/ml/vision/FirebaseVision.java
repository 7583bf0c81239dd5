// Stand-in for Firebase ML Vision (not served by Maven Central): entry point to the text
// recognizer stand-in, which hands the image on to Tesseract.
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public class FirebaseVision {
    private static final FirebaseVision sInstance = new FirebaseVision();

    public static FirebaseVision getInstance() {
        return sInstance;
    }

    public FirebaseVisionTextRecognizer getCloudTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }
}
