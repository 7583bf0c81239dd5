/*
 * Launches MainActivity with a GPS position, sets a start and a destination on the map client's
 * PlaceRouteDriveManager and asks it for routes. Once three route cards appear, it lays out the
 * list and taps preview on the second card. It then checks that the drive manager took that card
 * as a trafast route with one instruction per point, in preview mode, and that the destination was
 * recorded.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 28, 30 (and 25, the destination recorded): a route search in Korea shows a card per NAVER option; "preview" on one drives that route. */
@RunWith(RobolectricTestRunner.class)
public class RouteChoiceTest {
    @Test
    public void previewOfTheSecondCardDrivesIt() throws Exception {
        MainActivity main = AppLauncher.launchMain().get();
        AppLauncher.gpsFix(37.5663, 126.9779);

        // The map client is a private field of MainActivity, so it is read by reflection.
        PlaceRouteDriveManager prdm = ((GoogleMapClient) ReflectionHelpers.getField(main, "mGoogleMapClient")).mPlaceRouteDriveManager;
        prdm.mRouteLocationManager.mStart.setRouteLocation(new LatLng(37.5663, 126.9779), "Start", R.mipmap.gmap_location_start, 12.0f);
        prdm.mRouteLocationManager.mDestination.setRouteLocation(new LatLng(37.5796, 126.9770), "Destination", R.mipmap.gmap_location_destination, 12.0f);
        prdm.findRouteAndAdjust();

        RecyclerView cards = main.findViewById(R.id.found_route_recyclerView);
        // await polls until the adapter exists and holds three cards.
        AppLauncher.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3);
        // The list is measured and laid out by hand so that its view holders exist; without a
        // layout, findViewHolderForAdapterPosition returns null.
        cards.measure(0, 0);
        cards.layout(0, 0, 3000, 600);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.route_card_preview_button).performClick();
        // Preview runs asynchronously, so the test waits until the drive manager holds a route
        // card.
        AppLauncher.await(() -> prdm.mDriveModeManager.ddMan.mRouteCardToGo != null);

        GoogleDirectionsJSONParser.ResultRouteRecord driven = prdm.mDriveModeManager.ddMan.mRouteCardToGo;
        assertEquals("trafast", driven.routeType);
        assertEquals("preview", prdm.mDrivingMode);
        // Each route point must have its own drive instruction.
        assertEquals(driven.routePoints.size(), driven.routeDriveInstruction.size());
        assertTrue(driven.routePoints.size() > 1);
        // Job 25: the chosen card records its destination among the recent ones.
        assertTrue(SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST, "").contains("37.5796"));
    }
}
