package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Jobs 52-56: the settings pages that the drawer opens with request 555. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity mMain;
    private Intent mStarted;

    /** Starts the app, taps the drawer row and opens the settings page it asks for. */
    private ActivityController<ConfigurationActivity> openFromDrawer(int row) {
        mMain = AppLauncher.launchMain().get();
        ListView drawer = mMain.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, row, row);
        ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(MainActivity.CONFIG_INTENT_REQUEST, started.requestCode);
        mStarted = started.intent;
        return Robolectric.buildActivity(ConfigurationActivity.class, mStarted).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void job52_milesShowAtOnceAreSavedOnPauseAndBackReportsNoMapButton() {
        ActivityController<ConfigurationActivity> conf = openFromDrawer(0);
        ConfigurationActivity page = conf.get();
        ((RadioButton) page.findViewById(R.id.conf_measure_unit).findViewById(R.id.conf_radio_bbb)).performClick();
        assertEquals("MPH", DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text.getText().toString());
        // A release below the least bound stores the least bound.
        SeekBar bounds = page.findViewById(R.id.conf_place_search_bounds).findViewById(R.id.conf_seekbar);
        bounds.setProgress(3);
        shadowOf(bounds).getOnSeekBarChangeListener().onStopTrackingTouch(bounds);

        page.onBackPressed();
        conf.pause();
        assertEquals(1, (int) SharedPreference.read(SharedPreference.METRIC_IMPERIAL_CONF, 0));
        assertEquals(ConfigurationActivity.DIAGONAL_HALF_DISTANCE_MIN,
                (int) SharedPreference.read(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("button", true));
    }
}
