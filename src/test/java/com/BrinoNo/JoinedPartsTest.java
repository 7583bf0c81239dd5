/*
 * Robolectric tests that drive MainActivity and the screens it opens through clicks and
 * main-looper idling, then check what each flow left behind: shared preferences, database nodes
 * read through AppLauncher.readDB, intents started for a result, or private fields reached by
 * reflection. Three helpers set up shared preconditions: firstFixInSeoul pushes a GPS fix through
 * the shadow LocationManager, signIn puts a Firebase user in place and runs the sign-in flow to
 * its OK result, and okTopDialog closes whichever dialog view sits on top. Several tests leave a
 * signed-in user in FirebaseAuth, so signOut runs after each one.
 */
package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHealth;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The parts the first commit left unstarted, each from its start as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class JoinedPartsTest {

    /**
     * Runs after every test, so a user signed in by one test is not still current when the next
     * test starts.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** A GPS fix at (37.5, 127.0), so the drive modes have their first fix. */
    private static void firstFixInSeoul(Activity activity) {
        // Provider, accuracy, wall-clock time and elapsed-realtime time are all set, which are the
        // fields Android's Location.isComplete checks, so the fix is accepted as a full GPS
        // reading.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.0);
        fix.setAccuracy(5.0f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to the listeners registered on the shadow
        // LocationManager, and idling the main looper runs the callbacks it queued before the
        // helper returns.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Signs a user in through MainActivity's sign-in flow (the sign-in stand-in answers OK). */
    private static void signIn(MainActivity main, String uid) {
        // The user with the given uid is made current before the flow starts, so anything the flow
        // reads after its result sees this uid.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(uid, "Driver", "d@example.com", null, null));
        main.startSignIn();
        // The intent the flow started is handed back with RESULT_OK, which reaches main's
        // onActivityResult as if the sign-in screen had returned successfully.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        // The sign-in result leaves a dialog with an OK button on screen, and it has to be closed
        // before the test's own clicks.
        okTopDialog(main);
    }

    /** Presses OK on the dialog view on top of the activity's content. */
    private static void okTopDialog(Activity activity) {
        // Dialogs here are views added over the content, so the last child of android.R.id.content
        // is the newest one; if it has no R.id.OK_button, findViewById returns null and the click
        // throws.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(R.id.OK_button).performClick();
        // One second of idling lets delayed handler work queued by the click run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Job 6: the drawer's notification row opens the saved-notice list (request 111). */
    @Test
    public void drawerNoticeRowShowsTheSavedNotices() {
        MainActivity main = AppLauncher.launchMain().get();
        // Row index 7 of the drawer menu is the notification row.
        AppLauncher.tapMainMenuRow(main, 7);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NoticeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.NOTICE_INTENT_REQUEST, started.requestCode);
        // setup runs create, start and resume on NoticeActivity with the started intent, so its
        // list is filled the same way the real launch fills it.
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = notice.findViewById(R.id.notice_list_rv);
        // With fewer than 14 saved, the 16 default notices are written and listed.
        assertEquals(16, (int) SharedPreference.read(SharedPreference.SAVED_NOTICE_NUMBER, 0));
        assertTrue(list.getAdapter().getItemCount() >= 16);
        // The read defaults to true, so a false result means opening the list actually wrote the
        // flag as false.
        assertFalse(SharedPreference.read(SharedPreference.NEW_NOTIFICATION_READY, true));
    }

    /** Job 5: a refreshed FCM token goes to the signed-in user's profile at once. */
    @Test
    public void refreshedTokenReachesTheSignedInProfile() {
        // The service is built on its own, without MainActivity, so the device and preferences are
        // prepared by hand first.
        AppLauncher.prepareDevice();
        SharedPreference.init(RuntimeEnvironment.getApplication());
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u5", "Driver", "d@example.com", null, null));
        // onNewToken is called directly on a created service rather than waiting for a real token
        // refresh.
        Robolectric.buildService(FirebaseCMService.class).create().get().onNewToken("tok");
        // The token lands under the current user's uid, u5, and is also kept in preferences.
        assertEquals("tok", AppLauncher.readDB("GR_users/u5/deviceToken").getValue(String.class));
        assertEquals("tok", SharedPreference.read(SharedPreference.DEVICE_TOKEN, ""));
    }

    /** Job 45: a police report sent from the drive screen is stored as a shout word of the user. */
    @Test
    public void sentPoliceReportIsStoredAsAShoutWord() {
        MainActivity main = AppLauncher.launchMain().get();
        firstFixInSeoul(main);
        signIn(main, "u45");
        // Choosing the police report opens a dialog explaining the report buttons, which
        // okTopDialog then closes.
        main.findViewById(R.id.shout_report_police_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        okTopDialog(main); // what the report buttons are for
        main.findViewById(R.id.shout_report_send_button).performClick();
        // Three seconds of idling leave time for the database write that the send starts.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        DataSnapshot words = AppLauncher.readDB("GR_shout_words");
        assertTrue(words.exists());
        // Only the first child is checked, which assumes this test wrote the only shout word.
        DataSnapshot word = words.getChildren().iterator().next();
        assertEquals("u45", word.child("uid").getValue(String.class));
        assertEquals("report_police", word.child("gifKEY").getValue(String.class));
        // The stored text is the localized report string, so the check follows whichever locale
        // the test runs in.
        assertEquals(main.getString(R.string.shout_report_police_text), word.child("word").getValue(String.class));
    }

    /** Job 36: the charger button of the map's home screen shows the stored chargers within 7 km of the map centre. */
    @Test
    public void chargerButtonPutsTheNearChargerOnTheMap() {
        AppLauncher.prepareDevice();
        SharedPreference.init(RuntimeEnvironment.getApplication());
        // Preferences are written before MainActivity launches, so the app finds one stored
        // charger when it starts.
        SharedPreference.write(SharedPreference.DEVICE_IN_KOREA, true);
        SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_NUMBER, 1);
        // The charger at 37.518, 127.0 lies 0.018 degrees of latitude north of the fix, about
        // 0.018 × 111 km ≈ 2 km, which is inside the 7 km radius.
        SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_LIST, "[{\"latLng\":{\"latitude\":37.518,\"longitude\":127.0},"
                + "\"stationName\":\"EV\",\"slowCharger\":\"N\",\"fastCharger\":\"Y\"}]");
        // The launcher intent starts MainActivity as the home-screen icon would.
        MainActivity main = AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        firstFixInSeoul(main);
        AppLauncher.openMapHome(main);
        View charger = main.findViewById(R.id.electricChargerButton);
        // The button is checked as shown before it is clicked, because a click on a hidden view
        // would still fire and hide a failure.
        assertTrue(charger.isShown());
        charger.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // mGoogleMapClient is private, so it is read by reflection, and the chain below reaches
        // the list that the click filled.
        GoogleMapClient mapClient = ReflectionHelpers.getField(main, "mGoogleMapClient");
        List<KoreaElectricChargerJSONParser.electricCharger> shown = mapClient.mPlaceRouteDriveManager.mDriveModeManager.ddMan.mElectricChargerListIn7KmRadius;
        assertEquals(1, shown.size());
        // The charger must be in the list and its marker must also be visible on the map.
        assertTrue(shown.get(0).mapMarker.isVisible());
    }

    /** Job 35: the speed-camera button of the map's home screen shows the stored cameras within 7 km of the map centre. */
    @Test
    public void speedCameraButtonPutsTheNearCameraOnTheMap() {
        AppLauncher.prepareDevice();
        SharedPreference.init(RuntimeEnvironment.getApplication());
        SharedPreference.write(SharedPreference.DEVICE_IN_KOREA, true);
        // As in the charger test, one camera about 2 km north of the fix is stored before launch.
        SharedPreference.write(SharedPreference.SPEED_CAMERA_NUMBER, 1);
        SharedPreference.write(SharedPreference.SPEED_CAMERA_LIST,
                "[{\"latLng\":{\"latitude\":37.518,\"longitude\":127.0},\"crackdownType\":1,\"speedLimit\":60}]");
        MainActivity main = AppLauncher.launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        firstFixInSeoul(main);
        AppLauncher.openMapHome(main);
        main.findViewById(R.id.speedCamButton).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        GoogleMapClient mapClient = ReflectionHelpers.getField(main, "mGoogleMapClient");
        // The same manager holds the camera list, reached the same way as the charger list.
        List<KoreaSpeedCamJSONParser.speedCamera> shown = mapClient.mPlaceRouteDriveManager.mDriveModeManager.ddMan.mSpeedCamListIn7KmRadius;
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).getMapMarker().isVisible());
    }

    /** Job 46: the on-drive menu's settings row opens the navigation settings from the drive. */
    @Test
    public void onDriveMenuSettingsRowOpensNavigationSettings() {
        MainActivity main = AppLauncher.launchMain().get();
        ListView menu = main.findViewById(R.id.drive_menu_list_content);
        // performItemClick with position 4 and id 4 stands for a tap on the fifth row; no view is
        // passed because the listener only needs the position.
        menu.performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConfigurationActivity.class.getName(), started.intent.getComponent().getClassName());
        // The conf_selector extra tells ConfigurationActivity which settings page to show, here
        // the one reached from a drive.
        assertEquals("navigation_from_on_drive", started.intent.getStringExtra("conf_selector"));
        assertEquals(MainActivity.CONFIG_INTENT_REQUEST, started.requestCode);
    }

    /** Job 13: the band mode, once the icons fold, binds the Bluetooth health profile. */
    @Test
    public void bandModeBindsTheHealthProfile() {
        MainActivity main = AppLauncher.launchMain().get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // BluetoothHealth has no public constructor, so it is built by reflection and registered
        // as the proxy the shadow adapter returns for the HEALTH profile.
        BluetoothHealth health = ReflectionHelpers.callConstructor(BluetoothHealth.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEALTH, health);

        // bluetoothButton is a static field of ImageButtonClickListener, set once MainActivity has
        // launched.
        ImageButtonClickListener.bluetoothButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup content = main.findViewById(android.R.id.content);
        View dialog = content.getChildAt(content.getChildCount() - 1);
        ((RadioButton) dialog.findViewById(R.id.bluetooth_band)).setChecked(true);
        dialog.findViewById(R.id.ok_button).performClick();
        // Eight seconds of idling cover the delayed steps between OK and the profile binding.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);

        // Choosing the band stores 2 as the Bluetooth setting.
        assertEquals(2, (int) SharedPreference.read(SharedPreference.BLUETOOTH_CONF, 0));
        BlueToothHealthManager healthManager = ReflectionHelpers.getField(main, "mBluetoothHDP");
        // The manager's proxy must be the same object registered above, which shows it came from
        // getProfileProxy.
        assertEquals(health, healthManager.mBluetootHealthProfileProxy);
    }

    /** Job 62: the Promote place picker names the place and hands it back. */
    @Test
    public void promotePickerReturnsTheNamedPlace() {
        MainActivity main = AppLauncher.launchMain().get();
        firstFixInSeoul(main);
        // The caller extra selects the Promote flow, and the initial latitude and longitude match
        // the fix.
        Intent pick = new Intent(main, GlobalLifePlacePickActivity.class)
                .putExtra("caller", "Promote").putExtra("initLat", 37.5).putExtra("initLon", 127.0);
        GlobalLifePlacePickActivity picker = Robolectric.buildActivity(GlobalLifePlacePickActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        View fab = picker.findViewById(R.id.gl_place_bottom_bar_floatButton);
        // The first press of the floating button opens the naming card; the second press, after
        // saving, finishes the picker with its result.
        fab.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) picker.findViewById(R.id.edit_dialog_edittext)).setText("Cafe");
        picker.findViewById(R.id.saveButton_in_editCard).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fab.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The title only has to start with the name given, so anything the picker appends after it
        // is allowed.
        assertTrue(result.getStringExtra("title").startsWith("Cafe"));
        assertEquals(37.5, ((LatLng) result.getParcelableExtra("placeLatLng")).latitude, 1e-6);
    }

    /** Job 37: the speed-camera update row downloads the Korean cameras page by page and keeps them. */
    @Test
    public void speedCameraUpdateRowKeepsTheDownloadedCameras() throws InterruptedException {
        MainActivity main = AppLauncher.launchMain().get();
        firstFixInSeoul(main);
        signIn(main, "u37");
        // The settings screen is started for a result on main, so its answer can later be fed back
        // through receiveResult.
        main.startActivityForResult(new Intent(main, ConfigurationActivity.class).putExtra("conf_selector", "navigation"),
                MainActivity.CONFIG_INTENT_REQUEST);
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        ConfigurationActivity settings = Robolectric.buildActivity(ConfigurationActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.conf_speed_camera_update).performClick();
        // The settings screen's result code and intent are passed back to main, which starts the
        // download.
        shadowOf(main).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // The download runs off the main thread, so the loop idles and sleeps for up to 250 × 20
        // ms, about 5 s, and stops once a camera count is stored.
        for (int i = 0; i < 250 && (int) SharedPreference.read(SharedPreference.SPEED_CAMERA_NUMBER, 0) == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Five cameras are kept, and both counters agree once every page has arrived.
        assertEquals(5, (int) SharedPreference.read(SharedPreference.SPEED_CAMERA_NUMBER, 0));
        assertEquals(5, (int) SharedPreference.read(SharedPreference.SPEED_CAM_JSON_NUMBER, 0));
    }
}
