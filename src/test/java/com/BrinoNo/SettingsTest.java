/*
 * Tests the settings pages of ConfigurationActivity as the drawer starts them. openFromDrawer taps
 * a drawer row on MainActivity, checks that the recorded start used CONFIG_INTENT_REQUEST, and
 * builds the page from that intent. The tests click radio buttons, switches, seek bars and
 * dialogs. They then read what was stored in SharedPreference, what the shadowed TextToSpeech
 * spoke, or what the result and restart intents carry. Some values are written only on pause or on
 * OK, so those tests pause the page or click OK before reading.
 */
package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Jobs 52-56: the settings pages that the drawer opens with request 555. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Starts the app, taps the drawer row and opens the settings page it asks for. */
    private ActivityController<ConfigurationActivity> openFromDrawer(int row) {
        // Launches a fresh MainActivity; job55 uses the other overload to pass one launched with
        // its own intent.
        return openFromDrawer(AppLauncher.launchMain().get(), row);
    }

    private ActivityController<ConfigurationActivity> openFromDrawer(MainActivity main, int row) {
        AppLauncher.tapMainMenuRow(main, row);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.CONFIG_INTENT_REQUEST, started.requestCode);
        // Robolectric only records the start, so the page is built and set up from the recorded
        // intent.
        return Robolectric.buildActivity(ConfigurationActivity.class, started.intent).setup();
    }

    @Test
    public void job52_milesShowAtOnceAreSavedOnPauseAndBackReportsNoMapButton() {
        ActivityController<ConfigurationActivity> conf = openFromDrawer(0);
        ConfigurationActivity page = conf.get();
        ((RadioButton) page.findViewById(R.id.conf_measure_unit).findViewById(R.id.conf_radio_bbb)).performClick();
        // The speed unit label changes as soon as the radio is clicked, before any pause.
        assertEquals("MPH", DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text.getText().toString());
        // A release below the least bound stores the least bound.
        SeekBar bounds = page.findViewById(R.id.conf_place_search_bounds).findViewById(R.id.conf_seekbar);
        // Progress 3 followed by a release ends with DIAGONAL_HALF_DISTANCE_MIN stored.
        bounds.setProgress(3);
        // Setting progress fires no release, so the shadow's listener gets onStopTrackingTouch by
        // hand.
        shadowOf(bounds).getOnSeekBarChangeListener().onStopTrackingTouch(bounds);

        page.onBackPressed();
        // The stored unit and bound are read only after this pause.
        conf.pause();
        assertEquals(1, (int) SharedPreference.read(SharedPreference.METRIC_IMPERIAL_CONF, 0));
        assertEquals(ConfigurationActivity.DIAGONAL_HALF_DISTANCE_MIN,
                (int) SharedPreference.read(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The extra defaults to true, so false proves the page put button=false into the result.
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("button", true));
    }

    @Test
    public void job53_nightMapAvoidTollAndFuelAreStoredAndReported() {
        ActivityController<ConfigurationActivity> conf = openFromDrawer(1);
        ConfigurationActivity page = conf.get();
        ((RadioButton) page.findViewById(R.id.conf_day_night).findViewById(R.id.conf_radio_ccc)).performClick();
        // The switch is looked up inside the toll row, so the click toggles only that item.
        page.findViewById(R.id.conf_exclude_toll).findViewById(R.id.conf_onoff_switch).performClick();
        page.findViewById(R.id.conf_fuel_type).performClick();
        AppLauncher.idle(250);
        // Row 1 stores fuel type 1 and opens the efficiency editor used below.
        AppLauncher.pickListRow(page, 1);
        EditText efficiency = page.findViewById(R.id.edit_dialog_edittext);
        // Input that is no number stores nothing and leaves the editor open.
        efficiency.setText(".");
        page.findViewById(R.id.saveButton_in_editCard).performClick();
        AppLauncher.idle(250);
        // -1 is the read default, so this shows that nothing was written for ".".
        assertEquals(-1f, SharedPreference.readFloat(SharedPreference.FUEL_EFFICIENCY, -1f), 0f);
        efficiency.setText("12.5");
        page.findViewById(R.id.saveButton_in_editCard).performClick();
        AppLauncher.idle(250);
        assertEquals(12.5f, SharedPreference.readFloat(SharedPreference.FUEL_EFFICIENCY, -1f), 0f);
        assertEquals(1, (int) SharedPreference.read(SharedPreference.FUEL_TYPE, 0));

        page.onBackPressed();
        conf.pause();
        // The night map change is reported in the result as map_style_change.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("map_style_change", false));
        // Radio ccc of the day/night group stores 2.
        assertEquals(2, (int) SharedPreference.read(SharedPreference.MAP_DAY_NIGHT, 0));
        assertTrue(SharedPreference.read(SharedPreference.DIRECTION_AVOID_TOLL, false));
    }


    @Test
    public void job54_voicePreviewAndAcceptAreSpokenAndStored() {
        ConfigurationActivity page = openFromDrawer(1).get();
        // US English is made available before the engine's init listener is called with SUCCESS,
        // so the page can look up US voices.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(SystemAudioManager.mTTS).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        RadioGroup gender = page.findViewById(R.id.conf_guide_voice).findViewById(R.id.conf_2radio_group);
        // No voice of the language is installed: the page says so.
        gender.findViewById(R.id.conf_radio_bbb).performClick();
        // ShadowToast keeps the latest toast text, which is compared with the missing-voice
        // string.
        assertEquals(page.getString(R.string.missing_language_tts), ShadowToast.getTextOfLatestToast());

        ShadowTextToSpeech.addVoice(new Voice("en-us-x-tpf#female_1-local", Locale.US, Voice.QUALITY_HIGH,
                Voice.LATENCY_NORMAL, false, new HashSet<String>()));
        gender.findViewById(R.id.conf_radio_aaa).performClick();
        // The list title ends with the gender word after a space.
        assertTrue(listTitle(page).endsWith(" " + page.getString(R.string.female)));
        // Picking a row plays the test phrase through SystemAudioManager.mTTS; the voice name and
        // gender are read after OK.
        AppLauncher.pickListRow(page, 0);
        assertEquals(page.getString(R.string.test_voice_tts),
                shadowOf(SystemAudioManager.mTTS).getLastSpokenText());
        page.findViewById(R.id.ok_button).performClick();
        AppLauncher.idle(400);
        assertEquals("en-us-x-tpf#female_1-local", SharedPreference.read(SharedPreference.VOICE_FEMALE_NAME_CONF, "NONE"));
        // Female is stored as gender 0.
        assertEquals(0, (int) SharedPreference.read(SharedPreference.VOICE_GENDER_CONF, -1));

        // A male list that is cancelled leaves the page with female checked and no list.
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-tpd#male_1-local", Locale.US, Voice.QUALITY_HIGH,
                Voice.LATENCY_NORMAL, false, new HashSet<String>()));
        gender.findViewById(R.id.conf_radio_bbb).performClick();
        assertTrue(listTitle(page).endsWith(" " + page.getString(R.string.male)));
        page.findViewById(R.id.cancel_button).performClick();
        AppLauncher.idle(400);
        // After the cancel, female is checked again and the list dialog is gone.
        assertEquals(R.id.conf_radio_aaa, gender.getCheckedRadioButtonId());
        assertNull(page.findViewById(R.id.list_dialog_listview));
        // clickCount_voice_gender is back at 0 after the cancel.
        assertEquals(0, SystemAudioManager.clickCount_voice_gender);
    }

    private static String listTitle(Activity page) {
        return ((TextView) page.findViewById(R.id.list_dialog_title)).getText().toString();
    }

    @Test
    public void job54_spokenItemsAreStoredOnlyOnOk() {
        ConfigurationActivity page = openFromDrawer(1).get();
        page.findViewById(R.id.conf_guide_notice_items).performClick();
        AppLauncher.idle(250);
        ((CheckBox) page.findViewById(R.id.turn_noti_1000).findViewById(R.id.back_checkbox)).setChecked(false);
        page.findViewById(R.id.ok_button).performClick();
        AppLauncher.idle(280);
        // Read with true as the default, so false proves that OK wrote it; the 500 item, read with
        // false as the default, must be true.
        assertFalse(SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_1000, true));
        assertTrue(SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_500, false));
    }

    @Test
    public void job55_frenchIsStoredTheVoiceResetAndTheAppRestartsInFrench() {
        // English was chosen before, by a user who signed in then: the start subscribes the English topic (job 5)
        AppLauncher.prepareDevice();
        // Writes the locale straight into the app's preferences file named com.BrinoNo before
        // launch, so the start reads en_US.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.BrinoNo", Context.MODE_PRIVATE).edit()
                .putString(SharedPreference.APPLICATION_LOCALE, "en_US").commit();
        AppLauncher.signedInBefore("u55", 50);
        ConfigurationActivity page = openFromDrawer(AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get(), 0).get();
        // The same set object is checked after the language change and again after the restart.
        Set<?> topics = ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "mTopics");
        assertTrue(topics.contains("ge_en_users"));
        // Stores a voice of the old language, so the test can check that changing the language
        // resets it to NONE.
        SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, "en-us-x-tpf#female_1-local");
        // an ad-free session of this run
        MainActivity.mADFreeSessionNum = 800;
        page.findViewById(R.id.conf_in_app_language).performClick();
        AppLauncher.idle(250);
        // Row 6 of the language list leads to fr_FR, as the check below shows.
        AppLauncher.pickListRow(page, 6);
        page.findViewById(R.id.OK_button).performClick();
        AppLauncher.idle(280);
        assertEquals("fr_FR", SharedPreference.read(SharedPreference.APPLICATION_LOCALE, ""));
        assertEquals("NONE", SharedPreference.read(SharedPreference.VOICE_FEMALE_NAME_CONF, ""));
        // the English topic is left, then the app starts anew in French with the session kept
        assertFalse(topics.contains("ge_en_users"));
        assertFalse(SharedPreference.read(SharedPreference.DEVICE_TOPIC_SUBCRIBED, true));
        assertTrue(page.isFinishing());
        // Robolectric records the restart without performing it; the next activity is built from
        // that intent.
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Zeroing first shows that the 800 read below comes from the restart intent.
        MainActivity.mADFreeSessionNum = 0; // the restarted screen reads it from the intent
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The restarted activity's resources use French as their first locale.
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(800, MainActivity.mADFreeSessionNum);
        // the user still signed in gets the French topic
        AppLauncher.idle(100);
        assertTrue(topics.contains("ge_fr_users"));
    }

    @Test
    public void job56_licenceNoticesOpen() {
        ConfigurationActivity page = openFromDrawer(0).get();
        page.findViewById(R.id.conf_view_oss_notices).performClick();
        AppLauncher.idle(250);
        Intent licences = shadowOf(page).getNextStartedActivity();
        assertEquals(OssLicensesMenuActivity.class.getName(), licences.getComponent().getClassName());
        // The started licences activity is built and its title is compared with the
        // oss_notices_activity_title string.
        assertEquals(page.getString(R.string.oss_notices_activity_title),
                Robolectric.buildActivity(OssLicensesMenuActivity.class, licences).setup().get().getTitle().toString());
    }
}
