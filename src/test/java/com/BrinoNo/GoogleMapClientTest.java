/*
 * Launches MainActivity and pushes a GPS fix or NMEA sentences through Robolectric's shadow
 * LocationManager. It then checks the static fields they set in DriveModeManager, GoogleMapClient
 * and SharedPreference.
 */
package com.BrinoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 64: the location pipeline from the GPS to DriveModeManager, as MainActivity joins it. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapClientTest {

    /**
     * Returns the application's LocationManager, whose shadow the tests use to inject fixes and
     * sentences.
     */
    private LocationManager startMain() {
        AppLauncher.launchMain();
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void firstGpsFixReachesDriveModeManagerAsFirstFix() {
        startMain();
        assertFalse(DriveModeManager.first_fix_flag);
        AppLauncher.gpsFix(37.5, 127.0);

        assertTrue(DriveModeManager.first_fix_flag);
        // The fix at 37.5, 127.0 sets the in-Korea flag to true.
        assertTrue(SharedPreference.read(SharedPreference.DEVICE_IN_KOREA, false));
        // DriveModeManager asks for plain fixes from now on.
        assertEquals("new_location", GoogleMapClient.mMessageBox);
    }

    @Test
    public void gpggaSentenceGivesFixQualityAndAltitude() {
        LocationManager locationManager = startMain();
        // In this GGA sentence the sixth field is fix quality 1, and the altitude field is 545.4
        // M.
        shadowOf(locationManager).simulateNmeaMessage("$GPGGA,123519,3730.000,N,12700.000,E,1,08,0.9,545.4,M,46.9,M,,*47", 0L);
        // Idling the main looper lets the NMEA listener run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, GoogleMapClient.mFixQuality);
        assertEquals(545.4f, GoogleMapClient.mAltitudeFromNMEA, 0.01f);

        // A GGA sentence with no position and quality 0.
        shadowOf(locationManager).simulateNmeaMessage("$GPGGA,123520,,,,,0,00,,,M,,M,,*66", 0L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, GoogleMapClient.mFixQuality);
        assertEquals(-555.0f, GoogleMapClient.mAltitudeFromNMEA, 0.0f);
    }
}
