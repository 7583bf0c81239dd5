/*
 * Drives the place sheet's pin button through two clicks. The first shows the pin-adjust view over
 * the engaged marker, and the second drops the marker at the map point under the pin. dropPin
 * starts from a sheet opened by PlaceSheetTest.openSheet and waits for the sheet to switch to the
 * arbitrary-place text. It then checks that the marker landed on DROP and returns the distance
 * line. The two tests differ only in whether a location fix exists when the pin is dropped.
 */
package com.BrinoNo;

import static com.BrinoNo.AppLauncher.idle;
import static org.junit.Assert.*;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 20: a place repositioned by hand with the place sheet's pin button. */
@RunWith(RobolectricTestRunner.class)
public class PinDropTest {
    /**
     * Relative to the 37.5663, 126.9779 fix, this point is 0.0663° south (about 7.37 km) and
     * 0.0221° east (about 1.95 km at this latitude). That gives a straight-line distance of about
     * 7.6 km, mostly to the south.
     */
    private static final LatLng DROP = new LatLng(37.5, 127.0);

    /** Opens the pin over the sheet's marker, pans the map to put DROP under it and drops it; the sheet's distance text. */
    static String dropPin(MainActivity main) throws InterruptedException {
        View pinButton = main.findViewById(R.id.bottom_sheet_pin_button);
        pinButton.performClick();
        // The long idle lets the pin-adjust view finish appearing before its visibility is
        // checked.
        idle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.gmap_pin_adjust).getVisibility());
        GoogleMap map = PlaceSheetTest.placeManager(main).mGoogleMap;
        LatLng target = map.getCameraPosition().target;
        LatLng marker = PlaceSheetTest.placeManager(main).mRouteLocationManager.mLastEngagedMarker.getPosition();
        // The pin keeps its place on screen while the camera moves. Shifting the camera target by
        // DROP minus the marker therefore brings DROP to where the marker was drawn. Example: if
        // the target equals the marker, the new target is exactly DROP.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(target.latitude + DROP.latitude - marker.latitude,
                target.longitude + DROP.longitude - marker.longitude)));
        pinButton.performClick();
        // Polls until the phone-number row shows the arbitrary-place text, which is the sign that
        // the drop became a place without details. The idle inside the lambda keeps queued
        // main-thread work moving between checks.
        AppLauncher.await(() -> {
            idle(500);
            return PlaceSheetTest.text(main, R.id.PA_phoneNumber).equals(main.getString(R.string.arbitrary_place_content));
        });
        marker = PlaceSheetTest.placeManager(main).mRouteLocationManager.mLastEngagedMarker.getPosition();
        // A tolerance of 1e-3 degrees (roughly 100 m) allows for rounding in the camera move and
        // in the drop.
        assertEquals(DROP.latitude, marker.latitude, 1e-3);
        assertEquals(DROP.longitude, marker.longitude, 1e-3);
        return PlaceSheetTest.text(main, R.id.PA_distance);
    }

    @Test
    public void droppedPinShowsArbitraryPlaceWithDistanceFromFix() throws InterruptedException {
        // the fix is Seoul City Hall, 7.6 km north of the drop
        assertEquals("Distance: 7.6 Km   South", dropPin(PlaceSheetTest.openSheet()));
    }

    @Test
    public void droppedPinWithoutFixSaysLocationNotFixed() throws InterruptedException {
        MainActivity main = PlaceSheetTest.openSheet();
        // The static fix is cleared only after the sheet is open, so only the distance computed at
        // the drop sees no location.
        ReflectionHelpers.setStaticField(GoogleMapClient.class, "mLocation", null);
        // The row keeps its "Distance: " label, and its body is the no-fix text.
        assertEquals("Distance: Distance : location not fixed", dropPin(main));
    }
}
