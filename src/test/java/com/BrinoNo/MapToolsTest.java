package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

/** Map tools: walk/compass mode (38), my place (43), the map controls' toolbox (47). */
@RunWith(RobolectricTestRunner.class)
public class MapToolsTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A GPS fix at the given place, as the location manager hands it to the app. */
    static void fix(Context context, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(100);
    }

    @Test
    public void walkModeWithoutFirstFixAsksToWait() {
        MainActivity activity = AppLauncher.launchMain().get();
        activity.findViewById(R.id.walkModeButton).performClick();
        idle(300);
        assertEquals(activity.getString(R.string.first_fix_title),
                ((TextView) cwoodGlobalMethod.mDialogView.findViewById(R.id.route_finish_title)).getText().toString());
        assertNotEquals(DriveModeManager.CURR_DRIVE_MODE.WALK_MODE, DriveModeManager.mCurrentDriveMode);
    }

    @Test
    public void walkModeAfterFirstFixFollowsTheCompass() {
        MainActivity activity = AppLauncher.launchMain().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        fix(activity, 37.5665, 126.978);
        activity.findViewById(R.id.walkModeButton).performClick();
        idle(300);
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.WALK_MODE, DriveModeManager.mCurrentDriveMode);
        assertEquals(!GoogleMapClient.clickCount_manualZoomCompass, GoogleMapClient.clickCount_mapAutoZoom);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.speedCamButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.electricChargerButton).getVisibility());
    }

    @Test
    public void clearIconsButtonFoldsTheMapIconsIntoTheToolbox() {
        MainActivity activity = AppLauncher.launchMain().get();
        View clear = activity.findViewById(R.id.clear_icons_button);
        clear.performClick();
        idle(1500);
        assertEquals(R.drawable.tool_box, (int) clear.getTag());
        clear.performClick();
        idle(500);
        assertEquals(R.drawable.clear_icon, (int) clear.getTag());
    }
}
