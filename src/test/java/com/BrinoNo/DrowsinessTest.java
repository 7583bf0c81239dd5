/*
 * Feeds Face objects to the Tracker made by MainActivity's private FaceTrackerFactory, the way the
 * detector's MultiProcessor would, and draws CameraOverlay once per frame. The tests then check
 * SystemAudioManager playback, the text-to-speech output and the window brightness. setUp resets
 * the static eye and timer counters in ImageButtonClickListener, so each test counts closed-eye
 * frames from zero. Each frame calls onUpdate first and then draw.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Contour;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 9-10: the face tracker MainActivity gives the face detector drives the alert and the gestures. */
@RunWith(RobolectricTestRunner.class)
public class DrowsinessTest {
    private MainActivity mActivity;
    private Tracker<Face> mTracker;
    private CameraOverlay mOverlay;
    private SystemAudioManager mAudio;

    @Before
    public void setUp() throws Exception {
        mActivity = AppLauncher.launchMain().get();
        mOverlay = mActivity.findViewById(R.id.Overlay);
        // A private field of MainActivity, read by reflection.
        mAudio = ReflectionHelpers.getField(mActivity, "mAudio");
        // The detector's MultiProcessor asks MainActivity's factory for a tracker per face.
        MultiProcessor.Factory<Face> factory = ReflectionHelpers.callConstructor(
                Class.forName("com.BrinoNo.MainActivity$FaceTrackerFactory").asSubclass(MultiProcessor.Factory.class),
                ClassParameter.from(MainActivity.class, mActivity));
        // The face passed here only serves to create the tracker; the frames bring their own
        // faces.
        mTracker = factory.create(face(1f, 0f));
        ImageButtonClickListener.clickCount_eye = 0; // eyes below 0.46 ...
        ImageButtonClickListener.clickCount_timer = 0; // ... for 5 frames ring
    }

    /** One camera frame: the detector reports the face and the overlay draws. */
    private void frame(Face face) {
        mTracker.onUpdate(null, face);
        // A 10 × 10 bitmap is enough to give the overlay a canvas to draw on.
        mOverlay.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    private static Face face(float eyesOpen, float smiling) {
        // The same probability is used for both eyes, and the face id is always 1.
        return new Face(1, new PointF(0, 0), 100, 100, 0, 0, 0, new Landmark[0], new Contour[0], eyesOpen, eyesOpen, smiling, 1f);
    }

    @Test
    public void eyesClosedPastThresholdRingsUntilEyesOpen() {
        // Silence is checked before each of the five 0.2 frames, so the sound starts only after
        // the fifth frame.
        for (int i = 0; i < 5; i++) {
            assertFalse("frame " + i, mAudio.isMediaPlaying());
            frame(face(0.2f, 0f));
        }
        assertTrue(mAudio.isMediaPlaying());
        assertTrue(Arrays.asList(mActivity.getResources().getStringArray(R.array.alert_text_array))
                .contains(Shadows.shadowOf(SystemAudioManager.mTTS).getLastSpokenText()));

        // One frame with open eyes stops the sound.
        frame(face(0.9f, 0f));
        assertFalse(mAudio.isMediaPlaying());
    }

    /** No front camera: the preview button's camera fails on the surface that comes after it, with a notice. */
    @Test
    public void previewWithoutFrontCameraShowsTheNotice() {
        ToolboxTest.tap(mActivity, R.id.previewOnOffButton);
        SurfaceView surface = (SurfaceView) DisplayResourceControlManager.mCamSurfacePreview.getChildAt(0);
        // Each callback registered on the surface's holder gets surfaceCreated directly, which
        // makes the preview open its camera.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(surface.getHolder());
        assertEquals(mActivity.getString(R.string.selfie_cam_fail_title),
                ((TextView) cwoodGlobalMethod.mDialogView.findViewById(R.id.route_finish_title)).getText().toString());
    }

    @Test
    public void eyesTheDetectorCannotReadRingNothing() {
        // Ten frames with uncomputed probabilities are twice the five closed-eye frames needed,
        // yet nothing plays.
        for (int i = 0; i < 10; i++) frame(face(Face.UNCOMPUTED_PROBABILITY, 0f));
        assertFalse(mAudio.isMediaPlaying());
    }

    @Test
    public void smileTogglesBrightnessOnlyWhenGesturesAreUnlocked() {
        frame(face(0.9f, 0.9f));
        // While gestures are locked, a smile leaves the brightness away from 0.1.
        assertNotEquals(0.1f, mActivity.getWindow().getAttributes().screenBrightness, 0f);

        // The lock button asks for confirmation, and ok unlocks the gestures.
        ToolboxTest.tap(mActivity, R.id.gestureLockButton);
        ToolboxTest.tap(ToolboxTest.dialog(mActivity).findViewById(R.id.ok_button));
        // Each smile comes after a frame with smiling 0, so every toggle follows a frame without a
        // smile.
        frame(face(0.9f, 0f));
        frame(face(0.9f, 0.9f));
        assertEquals(0.1f, mActivity.getWindow().getAttributes().screenBrightness, 0f);
        // the next smile hands the brightness back to the system setting
        frame(face(0.9f, 0f));
        frame(face(0.9f, 0.9f));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, mActivity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
