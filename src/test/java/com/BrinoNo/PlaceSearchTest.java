/*
 * Exercises the search screen from both ends. MainActivity's magnifier must request it with code
 * 2, and the screen must hand a chosen suggestion back with RESULT_OK. The helpers build on each
 * other: leaveAreaMeasuring yields a map with a fix, and openSearch captures the request and
 * builds PlaceSearchActivity from its intent. pickFirst types text and chooses row 0, and
 * searchAndReturn feeds that result back into MainActivity. Other tests set static fields of
 * ImageButtonClickListener before opening the screen to pick a gate or restriction mode, then read
 * the outcome from SharedPreference or the screen's views.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 17, 18, 26: the place search screen started from the map's search bar. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {
    /** Taps the map's magnifier and opens the search screen MainActivity asks for (request 2). */
    static PlaceSearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.navi_home_search_mag).performClick();
        AppLauncher.idle(400);
        // The magnifier starts the screen for a result, so the pending request is read rather than
        // a plain started activity.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        // Robolectric does not start the activity itself. It is built from the captured intent so
        // it sees the same extras MainActivity sent.
        return Robolectric.buildActivity(PlaceSearchActivity.class, request.intent).setup().get();
    }

    /** Types the text and picks the first suggestion; returns what the screen hands back. */
    static Intent pickFirst(PlaceSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.place_search_edittext)).setText(text);
        // Lets the text change and the suggestion lookup run, so row 0 exists when it is clicked.
        AppLauncher.idle(100);
        ((ListView) search.findViewById(R.id.place_search_prediction_list)).performItemClick(null, 0, 0);
        AppLauncher.idle(100);
        // A result that was never set or was canceled fails here, before its intent is used.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent();
    }

    /** The map with a fix at Seoul City Hall, after area measuring (the start screen) is left by the grid button. */
    static ActivityController<MainActivity> leaveAreaMeasuring() {
        ActivityController<MainActivity> controller = AppLauncher.launchMain();
        // Seoul City Hall is the fix that the distance checks in the place-sheet tests are
        // measured from.
        AppLauncher.gpsFix(37.5663, 126.9779);
        AppLauncher.idle(1500);
        controller.get().findViewById(R.id.navi_home_grid_button).performClick();
        AppLauncher.idle(400);
        return controller;
    }

    /** Searches the text from the map and hands the first suggestion back to MainActivity. */
    static MainActivity searchAndReturn(String text) throws InterruptedException {
        ActivityController<MainActivity> controller = leaveAreaMeasuring();
        Intent data = pickFirst(openSearch(controller.get()), text);
        // Pausing before delivering the result and resuming after it mirrors the activity
        // returning to the front, so the result arrives between onPause and onResume as it would
        // on a device.
        controller.pause();
        // Robolectric matches this intent to the earlier request with Intent.filterEquals, which
        // ignores extras. A fresh intent naming the same component therefore recovers request code
        // 2.
        shadowOf(controller.get()).receiveResult(new Intent(controller.get(), PlaceSearchActivity.class), Activity.RESULT_OK, data);
        controller.resume();
        TextView peek = controller.get().findViewById(R.id.place_bottom_sheet_peek);
        // The peek title fills only once place details have arrived.
        AppLauncher.await(() -> peek.getText().length() > 0);
        return controller.get();
    }

    @Test
    public void pickedSuggestionOpensPlaceSheet() throws InterruptedException {
        MainActivity main = searchAndReturn("Gyeongbokgung");
        assertEquals("Gyeongbokgung Palace", ((TextView) main.findViewById(R.id.place_bottom_sheet_peek)).getText().toString());
    }

    /** Before any fix the search opens from the last stored position. */
    @Test
    public void searchBeforeFirstFixOpensSearchScreen() {
        MainActivity main = AppLauncher.launchMain().get();
        // The fix is cleared after launch, so the search origin latitude must equal whatever
        // getCurrLocation returns without a fix.
        ReflectionHelpers.setStaticField(GoogleMapClient.class, "mLocation", null); // no fix in this run
        assertEquals(GoogleMapClient.getCurrLocation().getLatitude(), openSearch(main).getIntent().getDoubleExtra("searchOriginLat", 0), 0);
    }

    @Test
    public void searchRefusedByRemoteGateShowsToast() {
        MainActivity main = AppLauncher.launchMain().get();
        AppLauncher.gpsFix(37.5663, 126.9779);
        // The gate value is set before the tap. With it, the magnifier must show the suspend toast
        // instead of starting the search.
        ImageButtonClickListener.clickCount_placeSearchEnableMagicNumber = 555;
        main.findViewById(R.id.navi_home_search_mag).performClick();
        AppLauncher.idle(400);
        assertEquals(main.getString(R.string.translation_temporarily_suspend), ShadowToast.getTextOfLatestToast());
        // Drains every started intent, so a search screen started after some other activity would
        // still fail the test.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; )
            assertNotEquals(PlaceSearchActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void distanceRestrictionIsSaved() {
        MainActivity main = AppLauncher.launchMain().get();
        AppLauncher.gpsFix(37.5663, 126.9779);
        // With restriction mode 2, the mode button opens the distance dialog whose seek bar is
        // used below.
        ImageButtonClickListener.clickCount_placeSearchRestriction = 2;
        PlaceSearchActivity search = openSearch(main);
        search.findViewById(R.id.place_search_mode_emoji).performClick();
        AppLauncher.idle(300);
        SeekBar seekBar = search.findViewById(R.id.dialog_seekbar);
        seekBar.setProgress(250);
        // setProgress reports only onProgressChanged. The stop-tracking callback that lifting a
        // finger would send is called by hand.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        search.findViewById(R.id.ok_button).performClick();
        AppLauncher.idle(800);
        // The stored value and the mode label are checked separately, so both the saving and the
        // displayed text must show 250.
        assertEquals(250, (int) SharedPreference.read(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, 0));
        assertEquals("250 km", search.mSearchModeEmojiTextView.getText().toString());
    }

    @Test
    public void countryPickedOnSearchScreenLimitsTheNextSuggestions() {
        MainActivity main = AppLauncher.launchMain().get();
        AppLauncher.gpsFix(37.5663, 126.9779);
        // Mode 1 opens the country list instead. JP as the earlier country makes picking KR an
        // actual change.
        ImageButtonClickListener.clickCount_placeSearchRestriction = 1;
        ImageButtonClickListener.clickCount_placeSearchCountryCode = "JP";
        PlaceSearchActivity search = openSearch(main);
        search.findViewById(R.id.place_search_mode_emoji).performClick();
        AppLauncher.idle(300);
        EmojiTextCheckMarkListAdapter countries = (EmojiTextCheckMarkListAdapter) ((ListView) search.findViewById(R.id.list_dialog_listview)).getAdapter();
        int korea = 0;
        while (!"KR".equals(countries.getItemEmojiBaseString(korea))) korea++;
        AppLauncher.pickListRow(search, korea);
        // A secondary text ending in South Korea shows that the KR restriction reached the
        // suggestion lookup.
        assertTrue(pickFirst(search, "station").getStringExtra("secondaryTXT").endsWith("South Korea"));
    }

    @Test
    public void pickedSuggestionIsSavedAsRecentSearch() {
        MainActivity main = AppLauncher.launchMain().get();
        AppLauncher.gpsFix(37.5663, 126.9779);
        pickFirst(openSearch(main), "Gyeongbokgung");
        // The count starts from 0, so exactly one recent entry was written, and the stored list
        // holds the picked place's id.
        assertEquals(1, (int) SharedPreference.read(SharedPreference.RECENT_SEARCHED_NUMBER, 0));
        assertTrue(SharedPreference.read(SharedPreference.RECENT_SEARCHED_LIST, "").contains("place-gyeongbokgung"));
    }
}
