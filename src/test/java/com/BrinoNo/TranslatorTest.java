/*
 * Tests the translator panel of MainActivity and the reading of text from a camera photo.
 * openTranslator prepares the device, stores Spanish as the target, marks a user with 50 medals as
 * signed in earlier, launches the app and opens the panel. Each test then drives typed text,
 * speech results or a photo through the panel and waits with AppLauncher.await for the target text
 * or the static medal count to change. ShadowPhotoMedia sends getBitmap to the framework's own
 * method, so the photo written in takeScenePhoto is decoded with its pixels. Native graphics keep
 * drawn text and colours in bitmaps, which the crop check reads pixel by pixel.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/** The translator panel (41) and text read from a photo (42); photos keep their pixels (native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TranslatorTest.ShadowPhotoMedia.class)
public class TranslatorTest {
    /** Robolectric's MediaStore hands a blank 100x100 bitmap for any photo: the framework's own getBitmap decodes it. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowPhotoMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The call goes through the reflector instead of running Robolectric's blank-bitmap
            // version.
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }

    /**
     * The controller is kept so takeScenePhoto can pause, stop, start and resume the activity
     * around the camera step.
     */
    private ActivityController<MainActivity> mMain;
    private MainActivity mActivity;

    /** Starts the app with Spanish as the target for a user signed in at an earlier start (50 medals) and opens the translator. */
    private void openTranslator() {
        AppLauncher.prepareDevice();
        SharedPreference.init(RuntimeEnvironment.getApplication());
        SharedPreference.write(SharedPreference.TRANSLATION_TARGET_LANG, "es");
        AppLauncher.signedInBefore("translator", 50);
        mMain = AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        mActivity = mMain.get();
        mActivity.findViewById(R.id.translation_on_map_button).performClick();
        // 1.5 s of simulated time lets the panel open.
        AppLauncher.idle(1500);
    }

    @Test
    public void typedTextIsTranslatedForAMedal() throws Exception {
        openTranslator();
        // The 50 medals from signedInBefore show in the panel.
        assertEquals("50", ((TextView) mActivity.findViewById(R.id.translation_quick_reward_point_tv)).getText().toString());
        ((EditText) mActivity.findViewById(R.id.s_edittext)).setText("hello");
        mActivity.findViewById(R.id.start_translation_icon_block).performClick();
        AppLauncher.idle(300);
        EditText target = mActivity.findViewById(R.id.t_edittext);
        AppLauncher.await(() -> target.getText().length() > 0);
        // The result holds the bracketed target code, the source text and a trailing space.
        assertEquals("[es] hello ", target.getText().toString());
        // One translation spends one medal: 50 becomes 49.
        AppLauncher.await(() -> MainActivity.mFBUserCurrPoint == 49);
    }

    @Test
    public void spokenWordsFillTheSourceTextAndAnEmptyHearingIsPassedOver() {
        openTranslator();
        // the phone's speech recognition service
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // Registering a service with the RecognitionService.SERVICE_INTERFACE filter makes a
        // recognition service available for the mic button.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        mActivity.findViewById(R.id.s_start_speech_mic).performClick();
        AppLauncher.idle(300);
        // what the service hears comes to the recognizer's listener
        RecognitionListener listener = ReflectionHelpers.getField(((GoogleMapClient) ReflectionHelpers.getField(mActivity, "mGoogleMapClient"))
                .mPlaceRouteDriveManager.mTranslateMan, "mSourceSpeechListener");
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>());
        // An empty result list adds nothing. The following result "hello" is written with a
        // trailing space, so both calls together leave "hello ".
        listener.onResults(heard);
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello")));
        listener.onResults(heard);
        assertEquals("hello ", ((EditText) mActivity.findViewById(R.id.s_edittext)).getText().toString());
    }

    @Test
    public void nothingToTranslateSaysSo() {
        openTranslator();
        // With no text typed, tapping translate shows a toast instead of translating.
        mActivity.findViewById(R.id.start_translation_icon_block).performClick();
        AppLauncher.idle(300);
        assertEquals(mActivity.getString(R.string.translation_no_text_input), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the scene-text button; the camera app takes the given picture, then the app comes back. */
    private void takeScenePhoto(Bitmap picture) throws Exception {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        // A camera app is registered so that the ACTION_IMAGE_CAPTURE intent resolves and can be
        // started.
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        mActivity.findViewById(R.id.scene_text_icon_block).performClick();
        AppLauncher.idle(300);
        ShadowActivity.IntentForResult capture = shadowOf(mActivity).getNextStartedActivityForResult();
        // The request code has to be CAPTURE_IMAGE_SCENE_TEXT for onActivityResult to route the
        // result to scene reading.
        assertEquals(MainActivity.CAPTURE_IMAGE_SCENE_TEXT, capture.requestCode);
        // The camera app writes its photo where it was asked to, then the app comes back.
        mMain.pause().stop();
        // The JPEG at quality 90 is written through the content resolver to the EXTRA_OUTPUT uri
        // chosen by the app.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = mActivity.getContentResolver().openOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, so the app has to find the photo through the output uri it
        // chose itself.
        mActivity.onActivityResult(MainActivity.CAPTURE_IMAGE_SCENE_TEXT, Activity.RESULT_OK, null);
        mMain.start().resume();
    }

    @Test
    public void scenePhotoIsReadForAMedal() throws Exception {
        openTranslator();
        // The medal count before the photo is kept, and the end check expects two fewer.
        int medals = MainActivity.mFBUserCurrPoint;
        // A white 1280x960 picture gets two lines drawn at size 120 with Paint's default black
        // colour, at baselines 360 and 640.
        Bitmap picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(120);
        canvas.drawText("STOP HERE", 160, 360, paint);
        canvas.drawText("CITY HALL", 160, 640, paint);
        takeScenePhoto(picture);
        EditText target = mActivity.findViewById(R.id.t_edittext);
        AppLauncher.await(() -> target.getText().length() > 0);
        // the stand-in's translation of the lines read, one after the other
        assertTrue(target.getText().toString(), Pattern.compile("\\[es\\] STOP HERE.*CITY HALL.*", Pattern.DOTALL).matcher(target.getText()).matches());
        // the photo shows cropped to the lines, a box round each: a cut down its middle crosses 4 box edges
        ImageView shown = mActivity.findViewById(R.id.text_in_scene_input_image);
        assertTrue(shown.isShown());
        Bitmap crop = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The crop has to be shorter than the photo, showing it was cut down to the text lines.
        assertTrue(crop.getHeight() < picture.getHeight());
        int edges = 0;
        boolean inEdge = false;
        // Scanning the middle column counts runs of strongly red pixels. Each run start is one
        // edge, and the inEdge flag stops a box edge several rows thick from counting twice. Two
        // boxes, each with a top and a bottom edge, give 4.
        for (int y = 0; y < crop.getHeight(); y++) {
            int p = crop.getPixel(crop.getWidth() / 2, y);
            boolean red = Color.red(p) > 200 && Color.green(p) < 100 && Color.blue(p) < 130;
            if (red && !inEdge) edges++;
            inEdge = red;
        }
        assertEquals(4, edges);
        // a medal for the reading and one for the translation
        AppLauncher.await(() -> MainActivity.mFBUserCurrPoint == medals - 2);
    }

    @Test
    public void scenePhotoWithoutTextSaysSo() throws Exception {
        openTranslator();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // A blank white photo still spends one medal (50 becomes 49) and brings the no-text toast.
        picture.eraseColor(Color.WHITE);
        takeScenePhoto(picture);
        AppLauncher.await(() -> MainActivity.mFBUserCurrPoint == 49);
        assertTrue(ShadowToast.showedToast(mActivity.getString(R.string.translation_no_text_scene)));
    }

    @Test
    public void sceneTextWithoutACameraAppSaysSo() {
        openTranslator();
        // No camera app is registered in this test, so the capture cannot start and the
        // capture-problem toast shows.
        mActivity.findViewById(R.id.scene_text_icon_block).performClick();
        AppLauncher.idle(300);
        assertEquals(mActivity.getString(R.string.translation_capture_problem), ShadowToast.getTextOfLatestToast());
    }
}
