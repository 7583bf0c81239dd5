package com.BrinoNo;

import static com.BrinoNo.GuidanceTest.*;
import static org.junit.Assert.*;

import android.media.MediaActionSound;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaActionSound;

/**
 * Jobs 34-35: the driving HUD (road name, way speed limit, over-speed alert) and speed-camera alerts.
 * The HUD shows only while guiding (nothing in the app slides it in during free run), so the drive is guided.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeRunTest {
    // South along Sejong-daero (stubs/data/roads.json, limit 50); 15 m/s is over it.
    static final LatLng NORTH = new LatLng(37.5759, 126.9769), MIDDLE = new LatLng(37.5705, 126.9769), SOUTH = new LatLng(37.5640, 126.9769);

    static String text(int id) {
        return ((TextView) main().findViewById(id)).getText().toString();
    }

    @Test
    public void hudShowsRoadNameAndLimitAndAlertsOverSpeed() throws Exception {
        guiding(NORTH, SOUTH);
        // Until the limit shows: the Overpass answer counts only while its way's name is shown,
        // and a Nominatim name for the start can come in between, so the next OSRM answer is needed.
        LatLng at = NORTH;
        for (int i = 0; i < 30 && text(R.id.Gmap_TextInfo_SpeedLimit).isEmpty(); i++) {
            driveAlong(15, at, at = SphericalUtil.computeOffset(at, 25, 180));
            Thread.sleep(100);
        }
        driveAlong(15, at, SphericalUtil.computeOffset(at, 25, 180));
        assertEquals("Sejong-daero", text(R.id.Gmap_TextInfo_RoadName));
        assertEquals("50 Km/h", text(R.id.Gmap_TextInfo_SpeedLimit) + " " + text(R.id.Gmap_TextInfo_SpeedLimitUnit));
        assertTrue(ShadowMediaActionSound.getPlayCount(MediaActionSound.STOP_VIDEO_RECORDING) > 0);
    }

    @Test
    public void speedCameraAheadShowsItsLimitAndIsSpoken() throws Exception {
        SharedPreference.mSharedPreference = null; // this test's application, not an earlier one's
        SharedPreference.init(RuntimeEnvironment.getApplication());
        SharedPreference.write(SharedPreference.DEVICE_IN_KOREA, true);
        SharedPreference.write(SharedPreference.SPEED_CAMERA_NUMBER, 1);
        SharedPreference.write(SharedPreference.SPEED_CAMERA_LIST,
                "[{\"latLng\":{\"latitude\":37.5690,\"longitude\":126.9769},\"crackdownType\":1,\"speedLimit\":60}]");
        guiding(NORTH, SOUTH);
        driveAlong(15, NORTH, MIDDLE);
        assertEquals("60", text(R.id.Gmap_Camera_SpeedLimit));
        assertTrue(spoken().stream().anyMatch(s -> s.endsWith(main().getString(R.string.speed_cam_crackdown_zone))));
    }
}
