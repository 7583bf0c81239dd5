package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

/** The translator panel (41) and text read from a photo (42). */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    private ActivityController<MainActivity> mMain;
    private MainActivity mActivity;

    /** Starts the app with Spanish as the target, signs a user in (who has medals) and opens the translator. */
    private void openTranslator() throws InterruptedException {
        AppLauncher.prepareDevice();
        SharedPreference.init(RuntimeEnvironment.getApplication());
        SharedPreference.write(SharedPreference.TRANSLATION_TARGET_LANG, "es");
        mMain = AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        mActivity = mMain.get();
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("translator", "T", "t@example.com", null, null));
        mActivity.onActivityResult(MainActivity.RC_SIGN_IN, Activity.RESULT_OK, null);
        AppLauncher.idle(100);
        // the new user's profile and medals are stored once the messaging token is asked for
        AppLauncher.await(() -> AppLauncher.readDB("GR_users/translator").exists());
        mActivity.findViewById(R.id.translation_on_map_button).performClick();
        AppLauncher.idle(1500);
    }

    @Test
    public void typedTextIsTranslatedForAMedal() throws Exception {
        openTranslator();
        int medals = MainActivity.mFBUserCurrPoint;
        ((EditText) mActivity.findViewById(R.id.s_edittext)).setText("hello");
        mActivity.findViewById(R.id.start_translation_icon_block).performClick();
        AppLauncher.idle(300);
        EditText target = mActivity.findViewById(R.id.t_edittext);
        AppLauncher.await(() -> target.getText().length() > 0);
        assertEquals("[es] hello ", target.getText().toString());
        AppLauncher.await(() -> MainActivity.mFBUserCurrPoint == medals - 1);
    }

    @Test
    public void nothingToTranslateSaysSo() throws InterruptedException {
        openTranslator();
        mActivity.findViewById(R.id.start_translation_icon_block).performClick();
        AppLauncher.idle(300);
        assertEquals(mActivity.getString(R.string.translation_no_text_input), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scenePhotoIsReadForAMedal() throws Exception {
        openTranslator();
        int medals = MainActivity.mFBUserCurrPoint;
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        mActivity.findViewById(R.id.scene_text_icon_block).performClick();
        AppLauncher.idle(300);
        ShadowActivity.IntentForResult capture = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(MainActivity.CAPTURE_IMAGE_SCENE_TEXT, capture.requestCode);
        // The camera app writes its photo where it was asked to, then the app comes back.
        mMain.pause().stop();
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = mActivity.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        mActivity.onActivityResult(MainActivity.CAPTURE_IMAGE_SCENE_TEXT, Activity.RESULT_OK, null);
        mMain.start().resume();
        AppLauncher.await(() -> MainActivity.mFBUserCurrPoint == medals - 1);
        // The recognizer stand-in finds no text in it.
        assertTrue(ShadowToast.showedToast(mActivity.getString(R.string.translation_no_text_scene)));
    }

    @Test
    public void sceneTextWithoutACameraAppSaysSo() throws InterruptedException {
        openTranslator();
        mActivity.findViewById(R.id.scene_text_icon_block).performClick();
        AppLauncher.idle(300);
        assertEquals(mActivity.getString(R.string.translation_capture_problem), ShadowToast.getTextOfLatestToast());
    }
}
