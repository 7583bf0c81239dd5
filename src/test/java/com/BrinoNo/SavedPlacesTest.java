/*
 * Tests renaming, deleting and opening bookmarked places and recent destinations on
 * PlaceSearchActivity. Helpers save entries through the adapters' static save methods and open the
 * search screen from the map. Other helpers lay out a RecyclerView so a row can be found by
 * position, work the edit dialog, and tap a grid card to read the result intent. The checks read
 * the JSON lists and counts that the app keeps in SharedPreference.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 24, 25: the bookmarked places and recent destinations on the search screen opened from the map. */
@RunWith(RobolectricTestRunner.class)
public class SavedPlacesTest {
    /** Two bookmarks after Home, Work and the favorite hint, then the search screen opened from the map. */
    static PlaceSearchActivity searchWithBookmarks() {
        MainActivity main = PlaceSearchTest.leaveAreaMeasuring().get();
        // The same two-step save is done for b1 and then b2, each with -2 both in the record and
        // as the argument.
        PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(main, main,
                new PlaceBookmarkedAdapter.PlaceBookmarked("b1", new LatLng(37.57, 126.98), "Alpha", "A st", -2), -2);
        PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(main, main,
                new PlaceBookmarkedAdapter.PlaceBookmarked("b2", new LatLng(37.58, 126.99), "Beta", "B st", -2), -2);
        return PlaceSearchTest.openSearch(main);
    }

    static View row(PlaceSearchActivity search, int listId, int position) {
        RecyclerView list = search.findViewById(listId);
        list.measure(0, 0);
        // A fixed layout of 1000 by 3000 makes the list bind its rows; without it the holder is
        // null and reading itemView throws NullPointerException.
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's edit icon, types the name and saves it. */
    static void rename(PlaceSearchActivity search, View editIcon, String name) {
        editIcon.performClick();
        // Lets the edit dialog open before its text field is looked up.
        AppLauncher.idle(300);
        ((EditText) search.findViewById(R.id.edit_dialog_edittext)).setText(name);
        search.findViewById(R.id.saveButton_in_editCard).performClick();
        AppLauncher.idle(300);
    }

    /** Taps a card of the grid; returns the name of the place the screen hands back. */
    static String openFromGrid(PlaceSearchActivity search, int gridId, int position, int cardId) {
        row(search, gridId, position).findViewById(cardId).performClick();
        AppLauncher.idle(400);
        // The screen hands a place back by finishing with RESULT_OK and a result intent whose
        // primaryTXT extra holds the name.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent().getStringExtra("primaryTXT");
    }

    @Test
    public void bookmarkRenamedThenDeleted() {
        PlaceSearchActivity search = searchWithBookmarks();
        // Five entries: Home, Work, the favorite hint and the two bookmarks saved above.
        assertEquals(5, (int) SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_NUMBER, 0));
        View third = row(search, R.id.place_search_bookmark_rv, 3);
        // The current name is read first, so the check below works whichever bookmark row 3 holds.
        String name = ((TextView) third.findViewById(R.id.bookmark_name)).getText().toString();
        rename(search, third.findViewById(R.id.edit_bookmark_name), "X");
        String list = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "");
        assertTrue(list.contains("\"placePrimaryText\":\"X\""));
        // Checks that the old name is gone from the stored JSON, not only that X was added.
        assertFalse(list.contains(name));

        // a double tap on the delete icon removes that one bookmark
        View delete = row(search, R.id.place_search_bookmark_rv, 3).findViewById(R.id.bookmark_back_icon);
        delete.performClick();
        delete.performClick();
        AppLauncher.idle(300);
        // The count goes from 5 to 4.
        assertEquals(4, (int) SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_NUMBER, 0));
        assertFalse(SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "").contains("\"X\""));
    }

    @Test
    public void emptyBookmarkNameKeepsTheName() {
        PlaceSearchActivity search = searchWithBookmarks();
        View third = row(search, R.id.place_search_bookmark_rv, 3);
        String name = ((TextView) third.findViewById(R.id.bookmark_name)).getText().toString();
        rename(search, third.findViewById(R.id.edit_bookmark_name), "");
        // The stored entry still carries its old primary text after an empty name was saved.
        assertTrue(SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "").contains("\"placePrimaryText\":\"" + name + "\""));
        // Grid position 3 must open one of the two added bookmarks; the pattern accepts either
        // name.
        assertTrue(openFromGrid(search, R.id.bookmark_grid_RV, 3, R.id.bookmarked_grid_view).matches("Alpha|Beta"));
    }

    @Test
    public void recentDestinationRenamedThenDeleted() {
        MainActivity main = PlaceSearchTest.leaveAreaMeasuring().get();
        RecentDestinationAdapter.RecentDesination gamma =
                new RecentDestinationAdapter.RecentDesination("d1", new LatLng(37.57, 126.98), "Gamma", "G st", -100);
        // Yesterday at 15 o'clock, so the stored date carries an hour different from the current
        // time.
        Calendar yesterdayAfternoon = Calendar.getInstance();
        yesterdayAfternoon.add(Calendar.DATE, -1);
        yesterdayAfternoon.set(Calendar.HOUR_OF_DAY, 15);
        gamma.placeSavedDate = yesterdayAfternoon.getTime();
        // Gamma is saved before Delta; the assertions below show Gamma at row 1 and Delta at grid
        // position 0.
        RecentDestinationAdapter.CheckAndSaveRecentDestination(gamma, -1);
        RecentDestinationAdapter.CheckAndSaveRecentDestination(
                new RecentDestinationAdapter.RecentDesination("d2", new LatLng(37.58, 126.99), "Delta", "D st", -100), -1);
        // the afternoon time stays when the list is read and saved again
        assertTrue(SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST, "").contains(new Gson().toJson(gamma.placeSavedDate)));
        PlaceSearchActivity search = PlaceSearchTest.openSearch(main);
        rename(search, row(search, R.id.place_search_destination_rv, 1).findViewById(R.id.edit_dest_name), "Y");
        String list = SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST, "");
        assertTrue(list.contains("\"placePrimaryText\":\"Y\""));
        assertFalse(list.contains("Gamma"));
        // Renaming keeps the count at 2; the delete below brings it to 1.
        assertEquals(2, (int) SharedPreference.read(SharedPreference.RECENT_DESTINATION_NUMBER, 0));
        // One click on the destination's delete icon is enough here.
        row(search, R.id.place_search_destination_rv, 1).findViewById(R.id.destination_back_icon).performClick();
        AppLauncher.idle(300);
        assertEquals(1, (int) SharedPreference.read(SharedPreference.RECENT_DESTINATION_NUMBER, 0));
        assertFalse(SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST, "").contains("\"Y\""));
        // Only Delta is left, at grid position 0.
        assertEquals("Delta", openFromGrid(search, R.id.recent_dest_grid_RV, 0, R.id.recent_dest_grid_view));
    }
}
