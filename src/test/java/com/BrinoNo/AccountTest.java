/*
 * Drives the app through AppLauncher as a user would, from a launcher start to MainActivity, and
 * then checks what each step leaves behind: screens, SharedPreference values and records in the
 * in-memory database. The sign-in test runs two rounds, one failed and one successful, against the
 * same RC_SIGN_IN request. The ad-removal tests show that buying changes nothing when billing
 * fails, and that a stored purchase value changes how the app starts.
 */
package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 57 and 59: sign-in with its profile, and ad removal. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** Statics outlive a test: sign out and drop this test's preferences, as the process end does. */
    @After
    public void endProcess() {
        FirebaseAuth.getInstance().signOut();
        SharedPreference.mSharedPreference = null;
    }

    @Test
    public void job57_cancelledSignInFailsThenSignedInUserGetsAProfileWith50Points() {
        MainActivity main = AppLauncher.launchMain().get();
        Robolectric.setupService(FirebaseCMService.class).onNewToken("token-57");
        main.startSignIn();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.RC_SIGN_IN, signIn.requestCode);
        // The sign-in screen is built from the intent that MainActivity sent, and its result code
        // and data are passed back unchanged; prepareDevice signed everyone out, so this round
        // must show the failure title.
        Activity screen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        shadowOf(main).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(AppLauncher.showsText(main, R.string.gr_auth_fail_title));
        main.findViewById(R.id.OK_button).performClick();
        // Runs the main-looper tasks due within 280 ms after OK, before the second result is
        // delivered.
        AppLauncher.idle(280);

        // The user must be current before RESULT_OK arrives, because the app handles the result by
        // reading the signed-in user.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-57", "Kim", "kim@example.com", null, null));
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        AppLauncher.idle(1000);
        assertTrue(AppLauncher.showsText(main, R.string.gr_auth_success_title));
        assertEquals("50", PlaceRouteDriveManager.mNavRewardPointTV.getText().toString());
        // readDB returns right away: it idles the main looper, so the single-value listener has
        // already filled its snapshot.
        DataSnapshot profile = AppLauncher.readDB("GR_users/uid-57");
        assertEquals(50, (int) profile.child("points").getValue(int.class));
        assertEquals("kim@example.com", profile.child("email").getValue(String.class));
        // The token was delivered before sign-in at the start of the test, so the new profile
        // carries it.
        assertEquals("token-57", profile.child("deviceToken").getValue(String.class));
    }

    @Test
    public void job59_adRemovalFromTheDrawerFindsNoPlayStoreAndBuysNothing() {
        MainActivity main = AppLauncher.launchMain().get();
        AppLauncher.tapMainMenuRow(main, 11);
        AppLauncher.pickListRow(main, 1);
        assertTrue(ShadowToast.showedToast("Google billing system connect failed.\nPlease try again later."));
        // The 555 is the default passed to read; getting it back means nothing was written under
        // GR_AD_REMOVE_800.
        assertEquals(555, (int) SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adBottomBanner_Container)).getChildCount());
    }

    @Test
    public void job59_storedAdRemovalStartsWithoutAds() {
        // The paid state is set here by the test alone; nothing in the app can buy it.
        AppLauncher.prepareDevice();
        // prepareDevice nulls SharedPreference.mSharedPreference, so init and write must come
        // after it.
        SharedPreference.init(RuntimeEnvironment.getApplication());
        SharedPreference.write(SharedPreference.GR_AD_REMOVE_800, 800);
        // The Intent overload skips prepareDevice; calling the no-argument launchMain would clear
        // the value just written.
        MainActivity main = AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        assertFalse(MainActivity.admobBottomBannerAdInitFlag);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adBottomBanner_Container)).getChildCount());
        assertEquals(800, ImageButtonClickListener.clickCount_inApp800);
    }
}
