// Stand-in for ML Kit's camera source config (not served by Maven Central): a type only; the
// code declares fields of it and never uses them.
package com.google.mlkit.vision.camera;

public class CameraSourceConfig {
    private CameraSourceConfig() {
    }
}
