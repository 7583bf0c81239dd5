package com.BrinoNo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The translator panel (41) and text read from a photo (42). */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    private MainActivity mActivity;

    /** Starts the app with Spanish as the target, signs a user in (a new one gets 50 medals) and opens the translator. */
    private void openTranslator() {
        AppLauncher.prepareDevice();
        SharedPreference.init(RuntimeEnvironment.getApplication());
        SharedPreference.write(SharedPreference.TRANSLATION_TARGET_LANG, "es");
        mActivity = AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("translator", "T", "t@example.com", null, null));
        mActivity.onActivityResult(MainActivity.RC_SIGN_IN, Activity.RESULT_OK, null);
        AppLauncher.idle(100);
        mActivity.findViewById(R.id.translation_on_map_button).performClick();
        AppLauncher.idle(1500);
    }

    @Test
    public void typedTextIsTranslatedForAMedal() throws Exception {
        openTranslator();
        assertEquals(50, MainActivity.mFBUserCurrPoint);
        ((EditText) mActivity.findViewById(R.id.s_edittext)).setText("hello");
        mActivity.findViewById(R.id.start_translation_icon_block).performClick();
        AppLauncher.idle(300);
        EditText target = mActivity.findViewById(R.id.t_edittext);
        AppLauncher.await(() -> target.getText().length() > 0);
        assertEquals("[es] hello ", target.getText().toString());
        AppLauncher.await(() -> MainActivity.mFBUserCurrPoint == 49);
    }

    @Test
    public void nothingToTranslateSaysSo() {
        openTranslator();
        mActivity.findViewById(R.id.start_translation_icon_block).performClick();
        AppLauncher.idle(300);
        assertEquals(mActivity.getString(R.string.translation_no_text_input), ShadowToast.getTextOfLatestToast());
    }
}
