/*
 * Launches MainActivity and follows what happens when no ad is ever filled. The checks cover the
 * bottom banner container, the landscape setting and the mode-ad counter. Each test starts from a
 * prepared device.
 */
package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 60: ads. The ad stand-in never fills, so the app's no-ad paths run. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void job60_bannerWithoutFillLeavesTheAppRunning() {
        MainActivity main = AppLauncher.launchMain().get();
        AppLauncher.idle(2000);
        // The banner is still set up and added as the container's one child, even with no fill.
        assertTrue(MainActivity.admobBottomBannerAdInitFlag);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adBottomBanner_Container)).getChildCount());
        assertFalse(AppLauncher.showsText(main, R.string.service_version_title));
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void job60_noBannerInLandscapeWhenRemoteConfigSays555() {
        MainActivity main = AppLauncher.launchMain().get();
        // In the "land" configuration the value 555 ends up in this counter, and the container
        // gets no banner.
        assertEquals(555, ImageButtonClickListener.clickCount_adLandScapeBotBanner);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adBottomBanner_Container)).getChildCount());
    }

    @Test
    public void job60_modeAdWithoutFillEndsItsWaitAndKeepsTheCount() {
        MainActivity main = AppLauncher.launchMain().get();
        // Sets the popup counter to its threshold, so the grid button tap goes down the mode-ad
        // path.
        ImageButtonClickListener.clickCount_adpopup = (int) ImageButtonClickListener.AD_POPUP_NUMBER;
        main.findViewById(R.id.navi_home_grid_button).performClick();
        AppLauncher.idle(1000);
        assertTrue(MainActivity.ModeAd_FailedFlag);
        // The count resets only when an ad shows.
        assertEquals(ImageButtonClickListener.AD_POPUP_NUMBER + 1, ImageButtonClickListener.clickCount_adpopup);
        // A failed ad opens no other activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
