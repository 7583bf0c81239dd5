/*
 * Drives guided and preview driving through static helpers that FreeRunTest also imports. startAt
 * launches MainActivity, keeps its PlaceRouteDriveManager in prdm, and sends an NMEA sentence and
 * then the first fix. routeFrom then sets the destination and waits for the route search, and
 * guiding taps the first card's "go" and waits for GUIDE_DRIVING_MODE. driveAlong sends fixes
 * every 25 m at a given speed. The tests check the text-to-speech list, toasts, the drive mode and
 * the planned route's start.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.maps.android.SphericalUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 29-31: guided and preview driving along a route the stand-in server plans, from the route card's buttons. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
    // Near Seoul City Hall: south along Sejong-daero, then left into Eulji-ro.
    static final LatLng START = new LatLng(37.5720, 126.9770), DEST = new LatLng(37.5665, 126.9850);

    /**
     * Set by startAt; main(), routeFrom and the tests read it, so startAt has to run first.
     */
    static PlaceRouteDriveManager prdm;

    /** MainActivity with its first GPS fix (NMEA fix quality 1) at the given point. */
    static void startAt(LatLng here) {
        MainActivity main = AppLauncher.launchMain().get();
        prdm = ((GoogleMapClient) ReflectionHelpers.getField(main, "mGoogleMapClient")).mPlaceRouteDriveManager;
        // Sent before the location, so the fix quality read from the sentence is already 1 when
        // the first fix arrives.
        shadowOf(locationManager()).simulateNmeaMessage("$GPGGA,123519,3734.000,N,12658.000,E,1,08,0.9,40.0,M,46.9,M,,*47", 0L);
        fix(here, 0, 0, 5);
    }

    /** The first fix at the given point and the route from there to the destination found. */
    static PlaceRouteDriveManager routeFrom(LatLng here, LatLng dest) throws InterruptedException {
        startAt(here);
        // The destination is set on the route manager before findRouteAndAdjust plans the route to
        // it.
        prdm.mRouteLocationManager.mDestination.setRouteLocation(dest, "Destination", R.mipmap.gmap_location_destination, 12.0f);
        prdm.findRouteAndAdjust();
        // The route search answers asynchronously, and mResultRoutes stays null until it does.
        AppLauncher.await(() -> prdm.mResultRoutes != null);
        return prdm;
    }

    /** The route found and its first card's "go" tapped: guidance runs. */
    static void guiding(LatLng from, LatLng to) throws InterruptedException {
        // No view and position 0; the route type and "go" choose the action.
        routeFrom(from, to).onItemClick(null, 0, prdm.mResultRoutes.get(0).routeType, "go");
        AppLauncher.await(() -> DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static Activity main() {
        return prdm.mActivity;
    }

    static List<String> spoken() {
        return shadowOf(SystemAudioManager.mTTS).getSpokenTextList();
    }

    /**
     * Builds one GPS Location with the given speed, bearing and accuracy, stamped with the current
     * wall clock and elapsed-realtime clock. It injects the fix and idles 1 s so the app handles
     * each fix before the next one.
     */
    static void fix(LatLng at, float speed, float bearing, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setSpeed(speed);
        fix.setBearing(bearing);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(fix);
        AppLauncher.idle(1000);
    }

    /** GPS fixes every 25 m along the given points at the given speed (m/s). */
    static void driveAlong(float speed, LatLng... points) {
        for (int i = 1; i < points.length; i++) {
            double d = SphericalUtil.computeDistanceBetween(points[i - 1], points[i]);
            // computeHeading gives -180 to 180, and this maps it to 0 to 360; for example -90
            // (west) becomes 270 and -180 (south) becomes 180.
            float heading = (float) ((SphericalUtil.computeHeading(points[i - 1], points[i]) + 360) % 360);
            // The start point itself is never sent, and the fraction is capped at 1 so the last
            // fix lands on the end point; for example d = 60 gives t = 25, 50, 75, fractions 0.42,
            // 0.83 and 1.
            for (double t = 25; t < d + 25; t += 25) fix(SphericalUtil.interpolate(points[i - 1], points[i], Math.min(1, t / d)), speed, heading, 5);
        }
    }

    @Test
    public void goGuidesWithVoiceToTheDestination() throws Exception {
        guiding(START, DEST);
        // The corner has DEST's latitude and START's longitude, so the drive goes south along
        // START's meridian and then east.
        LatLng corner = new LatLng(DEST.latitude, START.longitude), halfway = new LatLng(37.5690, START.longitude);
        driveAlong(10, START, halfway);
        // The card names the next step by reverse geocoding its middle point (the stand-in answers the nearest place).
        assertEquals("Plaza Corner Cafe", ((TextView) main().findViewById(R.id.name_of_branch_now)).getText().toString());
        driveAlong(10, halfway, corner, DEST);
        // The distance and the instruction are joined with no space between them.
        assertTrue(spoken().contains("In 280 metersTurn left toward Eulji-ro"));
        assertEquals("You have arrived. Route guidance finished.", spoken().get(spoken().size() - 1));
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE, DriveModeManager.mCurrentDriveMode);
    }

    @Test
    public void inaccurateFixFarOffTheRouteIsDropped() throws Exception {
        guiding(START, DEST);
        int said = spoken().size();
        // START's latitude with DEST's longitude lies about 700 m east of the start, and the 40 m
        // accuracy is worse than the 5 m used elsewhere.
        fix(new LatLng(37.5720, 126.9850), 10, 90, 40);
        assertEquals(said, spoken().size());
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE, DriveModeManager.mCurrentDriveMode);
    }

    @Test
    public void goFarFromThePlannedStartPlansAgainFromHere() throws Exception {
        routeFrom(START, DEST);
        LatLng here = new LatLng(START.latitude, 126.9810); // about 350 m east of the start
        fix(here, 0, 0, 5);
        prdm.onItemClick(null, 0, prdm.mResultRoutes.get(0).routeType, "go");
        assertEquals(main().getString(R.string.start_location_too_far), ShadowToast.getTextOfLatestToast());
        AppLauncher.await(() -> DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE);
        // The new route begins within 1 m of where the car is, not at the planned START.
        assertTrue(SphericalUtil.computeDistanceBetween(here, prdm.mDriveModeManager.ddMan.mRouteCardToGo.routePoints.get(0).get(0)) < 1);
    }

    @Test
    public void previewDrivesTheSimulatedPositionFaster() throws Exception {
        routeFrom(START, DEST).onItemClick(null, 0, prdm.mResultRoutes.get(0).routeType, "preview");
        AppLauncher.await(() -> DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE);
        View speed = main().findViewById(R.id.drive_test_drive_speed_button);
        // The speed button's tag shows the chosen multiplier after one click.
        speed.performClick();
        AppLauncher.idle(500);
        assertEquals("x2", speed.getTag());
        main().findViewById(R.id.drive_test_auto_button).performClick();
        AppLauncher.idle(10000);
        Location at = GoogleMapClient.getCurrLocation();
        assertEquals(44.446f, at.getSpeed(), 0.001f);
        // Ten idle seconds of automatic driving moved the position more than 0.001 degrees, about
        // 110 m, south of START.
        assertTrue(at.getLatitude() < START.latitude - 0.001);
    }

    @Test
    public void gridButtonWhileGuidingAsksThenEndsTheGuide() throws Exception {
        guiding(START, DEST);
        // While guiding, the grid button asks for confirmation before ending the guide.
        main().findViewById(R.id.navi_home_grid_button).performClick();
        AppLauncher.idle(500);
        TextView question = main().findViewById(R.id.ok_cancel_content);
        assertEquals(main().getString(R.string.guide_cancel_ok), question.getText().toString());
        main().findViewById(R.id.ok_button).performClick();
        AppLauncher.idle(2000);
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE, DriveModeManager.mCurrentDriveMode);
        // Ending the guide also brings the manager back to the place map mode.
        assertEquals(PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_MAP_MODE, prdm.mCurrentGoldenRoosterMode);
    }

    /** Job 45: while a signed-in driver is guided, a road report that another driver sends is spoken with its distance. */
    @Test
    public void reportOfAnotherDriverIsSpokenWhileGuiding() throws Exception {
        startAt(START);
        MainActivity main = (MainActivity) main();
        // The user exists before startSignIn, so the returned RESULT_OK finishes a signed-in
        // session.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u45r", "Driver", "d@example.com", null, null));
        try {
            main.startSignIn();
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
            AppLauncher.idle(100);
            prdm.mRouteLocationManager.mDestination.setRouteLocation(DEST, "Destination", R.mipmap.gmap_location_destination, 12.0f);
            prdm.findRouteAndAdjust();
            AppLauncher.await(() -> prdm.mResultRoutes != null);
            prdm.onItemClick(null, 0, prdm.mResultRoutes.get(0).routeType, "go");
            AppLauncher.await(() -> DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE);
            AppLauncher.idle(5000); // then listens for reports
            Map<String, Object> report = new HashMap<>();
            report.put("uid", "other");
            report.put("word", "Police");
            report.put("lat", 37.5630);
            report.put("lng", START.longitude);
            // Set 1 s in the future, so the report is newer than the moment the listener started.
            report.put("createdOn", System.currentTimeMillis() + 1000);
            FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference("GR_shout_words").push().setValue(report);
            AppLauncher.idle(100);
            assertTrue(spoken().contains(main.getString(R.string.report_location_at_front) + "900 metersPolice"));
        } finally {
            // FirebaseAuth is one shared instance, so signing out keeps later tests from starting
            // signed in.
            FirebaseAuth.getInstance().signOut();
        }
    }
}
