/*
 * Checks the route's destination card after its map marker is moved by hand. dragDestination opens
 * a place sheet, moves the destination marker and calls onMarkerDragEnd on the map's drag
 * listener, which it reads by reflection. The tests then wait for the card text: one point gets
 * its address from the online lookup, and the other gets it from the shadowed platform Geocoder.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

/** Job 27: the route's markers and card, edited by hand. */
@RunWith(RobolectricTestRunner.class)
public class RouteCardTest {
    /** Drags the destination marker of the opened place to the point; returns the route's locations. */
    static RouteLocationManager dragDestination(LatLng to) throws InterruptedException {
        PlaceRouteDriveManager manager = PlaceSheetTest.placeManager(PlaceSheetTest.openSheet());
        Marker destination = manager.mRouteLocationManager.mDestination.mMarker;
        // The marker is moved before the end event, as a real drag would have moved it, so the
        // listener reads the new position from the marker.
        destination.setPosition(to);
        // No drag goes through the map view here, so the listener is taken from the map's private
        // field and called directly.
        GoogleMap.OnMarkerDragListener drag = ReflectionHelpers.getField(manager.mGoogleMap, "mOnMarkerDragListener");
        drag.onMarkerDragEnd(destination);
        return manager.mRouteLocationManager;
    }

    @Test
    public void draggedDestinationTakesNominatimAddress() throws InterruptedException {
        RouteLocationManager route = dragDestination(new LatLng(37.5665, 126.9781));
        AppLauncher.await(() -> route.mDestination.primaryTextView.getText().toString().equals("Seoul City Hall 110 Sejong-daero"));
        // The secondary line ends with a space after its last part.
        assertEquals("South Korea Jung-gu 110 Sejong-daero ", route.mDestination.secondaryTextView.getText().toString());
        assertEquals(new LatLng(37.5665, 126.9781), route.mDestination.mLatLng);
    }

    @Test
    public void placeNominatimDoesNotKnowTakesGeocoderAddress() throws InterruptedException {
        Address buoy = new Address(Locale.US);
        buoy.setFeatureName("Buoy 7");
        buoy.setLocality("Nowhere");
        buoy.setAdminArea("High Sea");
        buoy.setCountryName("Ocean");
        RouteLocationManager route = dragDestination(new LatLng(0.0, -150.0));
        // The Geocoder shadow gets its answer after the drag and before the wait; the point lies
        // in open sea, so the other lookup gives the card nothing.
        shadowOf(route.mGoecoder).setFromLocation(Collections.singletonList(buoy));
        AppLauncher.await(() -> route.mDestination.primaryTextView.getText().toString().equals("Buoy 7 Nowhere"));
        // The geocoder's country, admin area and locality fill the secondary line in that order,
        // each followed by a space.
        assertEquals("Ocean High Sea Nowhere ", route.mDestination.secondaryTextView.getText().toString());
    }
}
