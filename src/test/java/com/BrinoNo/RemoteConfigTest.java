/*
 * Checks the values that MainActivity keeps from the remote config fetch started by
 * ImageButtonClickListener, both online and offline, and the notice shown when a raised minimum
 * version is served. startAndCheckValues resets one static, launches the activity and compares
 * each static or stored value with its expected number. The third test writes a server file under
 * stubs/data before launching and deletes it afterwards.
 */
package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the Remote Config values ImageButtonClickListener fetches as MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /** Starts MainActivity and checks the remote values (the app's defaults here) it kept. */
    private static void startAndCheckValues() {
        // Zeroing the static first proves that this launch set 88 and that the value was not left
        // over from an earlier test.
        ImageButtonClickListener.AD_POPUP_NUMBER = 0;
        AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN));
        assertEquals(88, ImageButtonClickListener.AD_POPUP_NUMBER);
        // Each read defaults to -1, so any key that was never written fails its check.
        assertEquals(888, (int) SharedPreference.read(SharedPreference.PLACE_SEARCH_ENABLE, -1));
        assertEquals(555, (int) SharedPreference.read(SharedPreference.INTRO_AD_ENABLE, -1));
        assertEquals(2, (int) SharedPreference.read(SharedPreference.MEDAL_CONSUME_AREA, -1));
        assertEquals(60, (int) SharedPreference.read(SharedPreference.AD_FREE_SESSION_MINUTES, -1));
        assertEquals(555, (int) SharedPreference.read(SharedPreference.AD_LANDSCAPE_BOT_BANNER, -1));
        assertFalse(ImageButtonClickListener.mAppUpgradeNoticeAndFinishAppDialog);
    }

    @Test
    public void job7_fetchedValuesAreKept() {
        AppLauncher.prepareDevice();
        startAndCheckValues();
    }

    @Test
    public void job7_offlineKeepsCachedValues() {
        AppLauncher.prepareDevice();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the launch must still end with the same values as the online
        // case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startAndCheckValues();
    }

    /** The server holds a minimum version above the app's: the area opening says so, and OK ends the app. */
    @Test
    public void job7_minimumVersionAboveTheAppsFinishesIt() throws Exception {
        File server = new File("stubs/data/remote_config.json");
        // The served config now holds only a minimum version code of 2.
        Files.write(server.toPath(), "{\"GR_minimum_version_code\": 2}".getBytes(StandardCharsets.UTF_8));
        try {
            MainActivity main = AppLauncher.launchMain().get();
            // A GPS position starts the area opening; idling for 5000 lets it run and show the
            // version notice.
            AppLauncher.gpsFix(37.5665, 126.978);
            AppLauncher.idle(5000);
            assertTrue(AppLauncher.showsText(main, R.string.service_version_content));
            main.findViewById(R.id.OK_button).performClick();
            AppLauncher.idle(500);
            assertTrue(main.isFinishing());
        } finally {
            // Runs even when an assertion fails, so later tests never read the raised minimum.
            server.delete();
        }
    }
}
