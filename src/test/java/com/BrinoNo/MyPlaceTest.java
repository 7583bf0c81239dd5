/*
 * Tests the long-press on the my-location button. With a fix from
 * PlaceSearchTest.leaveAreaMeasuring, the sheet fills in the address and a Wikipedia summary, both
 * fetched asynchronously and awaited; without a fix, the first-fix dialog appears and the sheet
 * stays hidden.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 43: the "My place" sheet that a long press on the my-location button opens. */
@RunWith(RobolectricTestRunner.class)
public class MyPlaceTest {
    @Test
    public void longPressShowsTheAddressAndWikipediaSummaryOfTheFix() throws InterruptedException {
        // a fix at Seoul City Hall
        MainActivity main = PlaceSearchTest.leaveAreaMeasuring().get();
        // A long-press, not a click, opens the sheet.
        main.findViewById(R.id.my_location_button).performLongClick();
        // The address is looked up asynchronously, so the test waits for the field to be non-empty
        // before comparing it.
        AppLauncher.await(() -> !PlaceSheetTest.text(main, R.id.MPA_address).isEmpty());
        assertEquals("110 Sejong-daero, Jung-gu, Seoul, South Korea", PlaceSheetTest.text(main, R.id.MPA_address));
        // the summary of the district the geocoder names
        WebView description = main.findViewById(R.id.MPA_description).findViewById(R.id.attribution_text);
        // The summary is shown in a WebView, so PlaceSheetTest.decoded is used to turn its content
        // back into text that can be searched.
        AppLauncher.await(() -> PlaceSheetTest.decoded(description).contains("Jung-gu is the central district of Seoul"));
        // 600 ms lets the sheet finish showing before its visibility is checked.
        AppLauncher.idle(600);
        assertEquals(View.VISIBLE, main.findViewById(R.id.MPA_my_place_info_sheet).getVisibility());
    }

    @Test
    public void longPressWithoutFixAsksToWait() {
        MainActivity main = AppLauncher.launchMain().get();
        main.findViewById(R.id.my_location_button).performLongClick();
        // Without a fix, the same first-fix dialog the other map tools use must appear.
        AppLauncher.idle(300);
        assertEquals(main.getString(R.string.first_fix_title),
                ((TextView) cwoodGlobalMethod.mDialogView.findViewById(R.id.route_finish_title)).getText().toString());
        // The sheet must not have opened behind the dialog.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.MPA_my_place_info_sheet).getVisibility());
    }
}
