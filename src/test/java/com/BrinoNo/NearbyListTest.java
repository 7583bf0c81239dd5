package com.BrinoNo;

import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 32, 33: nearby results listed under the map; a row's detail button opens its panel, the back key closes it. */
@RunWith(RobolectricTestRunner.class)
public class NearbyListTest {
    @Test
    public void nearbyRowOpensItsDetailPanel() throws Exception {
        MainActivity main = AppLauncher.launchMain().get();
        PlaceRouteDriveManager prdm = ((GoogleMapClient) ReflectionHelpers.getField(main, "mGoogleMapClient")).mPlaceRouteDriveManager;
        PlaceBottomSheetManager.mDirectionStr = main.getResources().getStringArray(R.array.direction_item_array);
        prdm.mNearbyUrlManager.getNearbyPlaces(new LatLng(37.5663, 126.9779), 1000, false, "gas_station", "", "", true, prdm);

        RecyclerView list = main.findViewById(R.id.nearby_place_RV);
        OutsideServicesTest.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        String name = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nearby_place_name)).getText().toString();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nearby_place_detail_button).performClick();

        TextView detailName = main.findViewById(R.id.nearby_detail_name);
        OutsideServicesTest.await(() -> main.findViewById(R.id.nearby_detail_phone) != null
                && ((TextView) main.findViewById(R.id.nearby_detail_phone)).length() > 0);
        assertEquals(name, detailName.getText().toString());
        boolean[] handled = {false};
        prdm.mainServiceBackKeyAction(done -> handled[0] = done);
        assertTrue(handled[0]);
        assertNull(main.findViewById(R.id.nearby_detail_name));
    }
}
