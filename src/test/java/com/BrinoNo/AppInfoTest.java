/*
 * Opens rows of the main menu drawer through AppLauncher.tapMainMenuRow and checks what each row
 * starts. The version check answers in the shared cwoodGlobalMethod.mDialogView, and dialogText
 * reads that. Share and help go through startActivityForResult, each with its own request code.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** From the drawer: version check (49), share the app (50), help pages (51). */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    /**
     * Set by drawerRow or directly by the test, and read by every assertion that follows.
     */
    private MainActivity mActivity;

    /** Starts the app and taps the drawer's row at the given position. */
    private void drawerRow(int position) {
        mActivity = AppLauncher.launchMain().get();
        AppLauncher.tapMainMenuRow(mActivity, position);
    }

    private String dialogText() {
        // Throws if no dialog has been shown yet, so callers wait for mDialogView or use a path
        // that sets it at once.
        return ((TextView) cwoodGlobalMethod.mDialogView.findViewById(R.id.route_finish_text)).getText().toString();
    }

    @Test
    public void versionCheckFindsTheStoreVersionNewer() throws Exception {
        drawerRow(4);
        // The store version comes back from background work, so await runs the main looper for up
        // to 30 s until the dialog view exists.
        AppLauncher.await(() -> cwoodGlobalMethod.mDialogView != null);
        // The store page lists 1.1; this build is 1.0.
        assertEquals(mActivity.getString(R.string.new_version_content), dialogText());
    }

    @Test
    public void versionCheckWithoutNetworkSaysSo() {
        mActivity = AppLauncher.launchMain().get();
        // The active network is removed after launch and before the tap, so only the version check
        // sees it. The answer is read without await because no request is made.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppLauncher.tapMainMenuRow(mActivity, 4);
        assertEquals(mActivity.getString(R.string.network_fail_content), dialogText());
    }

    @Test
    public void shareOpensTheChooserWithThePlayLink() {
        drawerRow(5);
        ShadowActivity.IntentForResult chooser = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(MainActivity.SHARE_INTENT_REQUEST, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Expected text: the promotion string, a blank line, then the Play Store link for package
        // com.BrinoNo.
        assertEquals(mActivity.getString(R.string.share_promotion) + "\n\nhttps://play.google.com/store/apps/details?id=com.BrinoNo",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing also sets the no-ad flag.
        assertTrue(MainActivity.ModeAd_NoAdFlag);
    }

    @Test
    public void helpPagesStepOnAndBack() {
        drawerRow(6);
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(MainActivity.HELP_INTENT_REQUEST, started.requestCode);
        // HelpActivity is built from the intent MainActivity started, so it gets the same extras.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started.intent).setup().get();
        ViewPager pages = help.findViewById(R.id.viewPages_help);
        assertEquals(0, pages.getCurrentItem());
        help.findViewById(R.id.helpNextPage).performClick();
        assertEquals(1, pages.getCurrentItem());
        help.onBackPressed();
        // Back on page 1 steps to page 0 instead of finishing; only a second back, on page 0,
        // finishes the activity.
        assertEquals(0, pages.getCurrentItem());
        assertFalse(help.isFinishing());
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
