/*
 * Tests the nearby-places list on the map's home screen and what opens from it. A category lookup
 * fills a RecyclerView; its first row's detail button opens a panel that the back key removes, and
 * without a fix the lookup is refused with the first-fix dialog. Other tests call
 * ShareFormatMenuCallback directly to check the shared map link, and the route card's buttons
 * after a path-camera tap.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 22, 32, 33: nearby results of a category picked on the map's home screen listed under the map; a row's detail button opens its panel, the back key closes it. */
@RunWith(RobolectricTestRunner.class)
public class NearbyListTest {
    @Test
    public void nearbyRowOpensItsDetailPanel() throws Exception {
        MainActivity main = AppLauncher.launchMain().get();
        // The fix is at the City Hall coordinates, so the nearby search ranks places by their
        // distance from there.
        AppLauncher.gpsFix(37.5663, 126.9779);
        AppLauncher.openMapHome(main);
        main.findViewById(R.id.navi_home_nearby_button).performClick();
        // Row 0 of the category list is the gas-station category.
        AppLauncher.pickListRow(main, 0); // gas stations

        RecyclerView list = main.findViewById(R.id.nearby_place_RV);
        // The adapter is set only once the lookup returns, so the test waits for it.
        AppLauncher.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount()); // the gas stations of the stand-in's places, ranked by distance
        // An unattached RecyclerView lays out no rows, so measure and layout are called by hand;
        // without them findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The row's name is kept so it can be compared with the name the detail panel shows.
        String name = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nearby_place_name)).getText().toString();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nearby_place_detail_button).performClick();

        TextView detailName = main.findViewById(R.id.nearby_detail_name);
        // The panel's phone field fills in only after its details are fetched, so the test waits
        // until the view exists and has text.
        AppLauncher.await(() -> main.findViewById(R.id.nearby_detail_phone) != null
                && ((TextView) main.findViewById(R.id.nearby_detail_phone)).length() > 0);
        assertEquals(name, detailName.getText().toString());
        // A full back press sends both key-down and key-up events.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back removes the panel from the view tree rather than hiding it, so the lookup by id
        // returns null.
        assertNull(main.findViewById(R.id.nearby_detail_name));
    }

    @Test
    public void nearbyBeforeTheFirstFixAsksToWait() {
        MainActivity main = AppLauncher.launchMain().get();
        AppLauncher.openMapHome(main);
        // No fix was pushed in this test, so the nearby button must be refused.
        main.findViewById(R.id.navi_home_nearby_button).performClick();
        assertEquals(main.getString(R.string.first_fix_title),
                ((TextView) cwoodGlobalMethod.mDialogView.findViewById(R.id.route_finish_title)).getText().toString());
    }

    /** Job 22: the share menu of a nearby result sends its map link through the chooser (request 777). */
    @SuppressLint("RestrictedApi")
    @Test
    public void nearbyShareLinkSendsTheMapLink() {
        MainActivity main = AppLauncher.launchMain().get();
        // PlaceRouteDriveManager is reached by reflection through the private map client, since
        // the callback needs it.
        PlaceRouteDriveManager prdm = ((GoogleMapClient) ReflectionHelpers.getField(main, "mGoogleMapClient")).mPlaceRouteDriveManager;
        NearbyPlaceAdapter.NearbyPlaceElement place = new NearbyPlaceAdapter.NearbyPlaceElement();
        place.place_name = "Namdaemun Gas Station";
        place.place_latlng = new LatLng(37.5608, 126.9757);
        // MenuBuilder is a restricted AppCompat class, which is why the method carries the
        // SuppressLint annotation; inflating the share menu into it gives a real share_link item
        // to select.
        MenuBuilder menu = new MenuBuilder(main);
        new MenuInflater(main).inflate(R.menu.share_format_select_menu, menu);
        // The callback is given a one-place list and index 0, so the selected place is the gas
        // station built above.
        new ShareFormatMenuCallback(prdm, new ArrayList<>(Arrays.asList(place)), 0).onMenuItemSelected(menu, menu.findItem(R.id.share_link));

        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The share goes through a chooser started for a result with the share request code.
        assertEquals(MainActivity.SHARE_INTENT_REQUEST, chooser.requestCode);
        // The intent actually shared travels inside the chooser as EXTRA_INTENT.
        Intent shared = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Namdaemun Gas Station"));
        // The link must carry the place's latitude and longitude exactly as they were set.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("https://maps.google.com/maps?q=37.5608,126.9757&iwloc=A"));
    }

    /** Job 32: the route card of a place shows the gas-station and path-camera buttons; the path-camera tap shows the parking one. */
    @Test
    public void routeCardShowsGasStationPathCameraAndThenParkingButtons() throws Exception {
        // PlaceSheetTest.openSheet gives a MainActivity with a place sheet already open.
        MainActivity main = PlaceSheetTest.openSheet();
        main.findViewById(R.id.place_search_detail_route_button).performClick();
        AppLauncher.idle(800);
        RecyclerView cards = main.findViewById(R.id.found_route_recyclerView);
        // The route cards arrive asynchronously, so the test waits for their adapter before
        // checking the buttons.
        AppLauncher.await(() -> cards.getAdapter() != null);
        assertTrue(main.findViewById(R.id.nearby_gas_station_icon_block).isShown());
        assertTrue(main.findViewById(R.id.path_cam_anim_icon_block).isShown());
        // Before the tap, the path-camera label reads as the nearby-destination text.
        assertEquals(main.getString(R.string.route_planner_cam_dest_nearby), ((TextView) main.findViewById(R.id.path_cam_anim_text)).getText().toString());
        main.findViewById(R.id.path_cam_anim_icon_block).performClick();
        AppLauncher.idle(400);
        // After the path-camera tap and 400 ms of idling, the parking search button is shown.
        assertTrue(main.findViewById(R.id.dest_park_search_icon_block).isShown());
    }
}
