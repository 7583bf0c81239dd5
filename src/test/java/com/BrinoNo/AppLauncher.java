package com.BrinoNo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as its users do: from the launcher, with every permission it asks for granted. */
final class AppLauncher {
    private AppLauncher() {
    }

    /**
     * What the system does before the first screen: permissions, Do-Not-Disturb access, Firebase;
     * and the stand-in server for the outside HTTP services the app reaches.
     */
    static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        Intent main = launchEntry(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
