package com.BrinoNo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.function.BooleanSupplier;

/** Starts the app as its users do: from the launcher, with every permission it asks for granted. */
final class AppLauncher {
    private AppLauncher() {
    }

    /**
     * What the system does before the first screen: permissions, Do-Not-Disturb access, Firebase;
     * and the stand-in server for the outside HTTP services the app reaches.
     */
    static void prepareDevice() {
        // A fresh process: the app's statics from an earlier test are cleared.
        SharedPreference.mSharedPreference = null;
        cwoodGlobalMethod.isShownFlag = false;
        DriveModeManager.mCurrDriveMarker = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PlaceBookmarkedGridFragment.class, "instance", null);
        ReflectionHelpers.setStaticField(RecentDestGridFragment.class, "instance", null);
        // and the in-memory database of the stand-in starts empty, with no listeners of earlier tests
        for (Object db : ((Map<?, ?>) ReflectionHelpers.getStaticField(FirebaseDatabase.class, "sInstances")).values()) {
            ((Map<?, ?>) ReflectionHelpers.getField(db, "mRoot")).clear();
            ((List<?>) ReflectionHelpers.getField(db, "mListeners")).clear();
        }
        // and nobody is signed in
        FirebaseAuth.getInstance().signOut();
        // and the messaging stand-in keeps no topics of earlier tests
        ((Set<?>) ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "mTopics")).clear();
        // and no Remote Config values activated by an earlier test
        ((Map<?, ?>) ReflectionHelpers.getField(FirebaseRemoteConfig.getInstance(), "mActive")).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone's compass: a magnetometer and an accelerometer.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // Robolectric's media player plays any sound for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        standin.StandInServer.start();
        // Analytics' own thread fails bytecode verification here; with no default handler
        // Crashlytics' handler would end the test JVM for it, so the default handler reports it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.BrinoNo.firebaseinitprovider");
    }

    /** Launches PermissionReqActivity with the given intent and returns the intent it hands on. */
    static Intent launchEntry(Intent launchIntent) {
        ActivityController<PermissionReqActivity> entry = Robolectric.buildActivity(PermissionReqActivity.class, launchIntent).setup();
        ShadowLooper.idleMainLooper();
        return shadowOf(entry.get()).getNextStartedActivity();
    }

    /** The launcher's start: PermissionReqActivity, then the MainActivity it starts. */
    static ActivityController<MainActivity> launchMain() {
        prepareDevice();
        return launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** PermissionReqActivity started by the given intent on a prepared device, then the MainActivity it starts. */
    static ActivityController<MainActivity> launchMain(Intent entryIntent) {
        Intent main = launchEntry(entryIntent);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Runs what the main looper has due within the given time (the app's postDelayed steps). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a row of the list dialog that the activity shows, as a finger does. */
    static void pickListRow(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.list_dialog_listview);
        list.setSelection(row);
        idle(0);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        idle(700);
    }

    /**
     * Taps the home search bar's grid button, once the area measuring the app starts in is set up,
     * and checks that it opened the main menu drawer over the map's home screen.
     */
    static DrawerLayout openMainMenu(Activity activity) {
        idle(1500);
        activity.findViewById(R.id.navi_home_grid_button).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawerFrames(drawer, 700);
        assertTrue("main menu open", drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    /** The map's home screen: the grid button ends area measuring and opens the main menu, the back key closes it. */
    static void openMapHome(Activity activity) {
        DrawerLayout drawer = openMainMenu(activity);
        activity.onBackPressed();
        drawerFrames(drawer, 700);
    }

    /** Opens the main menu by the grid button and taps the drawer's row (which closes it). */
    static void tapMainMenuRow(Activity activity, int row) {
        DrawerLayout drawer = openMainMenu(activity);
        ListView list = activity.findViewById(R.id.drawer_list);
        list.setSelection(row);
        idle(0);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        drawerFrames(drawer, 700);
    }

    /** The display's frames for the given time: the drawer slides as each frame computes its scroll (Robolectric draws none). */
    private static void drawerFrames(DrawerLayout drawer, long millis) {
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            drawer.computeScroll();
        }
    }

    /** Whether a shown text view of the activity holds the string. */
    static boolean showsText(Activity activity, int stringRes) {
        return showsText(activity.getWindow().getDecorView(), activity.getString(stringRes));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A GPS fix at the given place, as the location manager hands it to the app. */
    static void gpsFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5.0f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has answered (30 s at most, for a loaded machine). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** A user who signed in at an earlier start: still signed in, with a profile holding the given medals. */
    static void signedInBefore(String uid, int medals) {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(uid, "Driver", uid + "@example.com", null, null));
        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference("GR_users/" + uid + "/points").setValue(medals);
    }

    /** What the in-memory RTDB holds at a path. */
    static DataSnapshot readDB(String path) {
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return read[0];
    }
}
