package com.BrinoNo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 33: rows of the nearby list report the place index (ad rows skipped) to PlaceRouteDriveManager's interface. */
@RunWith(RobolectricTestRunner.class)
public class NearbyListTest {
    @Test
    public void rowButtonsReportThePlaceIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HashMap<String, String>> results = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            HashMap<String, String> place = new HashMap<>();
            place.put("place_id", "p" + i);
            place.put("place_name", "Place " + i);
            place.put("vicinity", "Street " + i);
            place.put("lat", i == 6 ? "no-data" : "37.5");
            place.put("lng", "127.0");
            place.put("distance", "1500");
            results.add(place);
        }
        final List<String> calls = new ArrayList<>();
        NearbyPlaceAdapter adapter = new NearbyPlaceAdapter(activity, activity, results, new NearbyPlaceAdapter.NearbyPlaceInterface() {
            public void onNearbyPlaceClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> list, int pos, int id) { calls.add("focus " + list.get(pos).place_id); }
            public void onNearbyDetailClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> list, int pos, int c) { calls.add("detail " + list.get(pos).place_id); }
            public void onNearbyMapShareClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> list, int pos, int c, View v) { calls.add("share " + list.get(pos).place_id); }
            public void onNearbyRouteClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> list, int pos, int c) { calls.add("route " + list.get(pos).place_latlng); }
        });
        RecyclerView list = RouteCardsTest.shownList(activity, adapter, LinearLayoutManager.VERTICAL);

        // 7 places with a banner at list position 5: position 6 is place 5, position 7 place 6.
        assertEquals(8, adapter.getItemCount());
        View row = list.findViewHolderForAdapterPosition(6).itemView;
        row.findViewById(R.id.nearby_place_detail_button).performClick();
        row.performClick();
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.nearby_place_route_button).performClick();
        assertEquals("[detail p5, focus p5, route null]", calls.toString());
    }
}
