package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17, 18, 26: the place search screen started from the map's search bar. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A GPS fix at Seoul City Hall, as the location provider hands it to GoogleMapClient. */
    static void fixAtCityHall() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5663);
        fix.setLongitude(126.9779);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(100);
    }

    /** Taps the map's magnifier and opens the search screen MainActivity asks for (request 2). */
    static PlaceSearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.navi_home_search_mag).performClick();
        idle(400);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        return Robolectric.buildActivity(PlaceSearchActivity.class, request.intent).setup().get();
    }

    /** Types the text and picks the first suggestion; returns what the screen hands back. */
    static Intent pickFirst(PlaceSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.place_search_edittext)).setText(text);
        idle(100);
        ((ListView) search.findViewById(R.id.place_search_prediction_list)).performItemClick(null, 0, 0);
        idle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent();
    }

    /** Searches the text from the map (area measuring, the start screen, left by the grid button) and hands the first suggestion back to MainActivity. */
    static MainActivity searchAndReturn(String text) throws InterruptedException {
        ActivityController<MainActivity> controller = AppLauncher.launchMain();
        fixAtCityHall();
        idle(1500);
        controller.get().findViewById(R.id.navi_home_grid_button).performClick();
        idle(400);
        Intent data = pickFirst(openSearch(controller.get()), text);
        controller.pause();
        shadowOf(controller.get()).receiveResult(new Intent(controller.get(), PlaceSearchActivity.class), Activity.RESULT_OK, data);
        controller.resume();
        TextView peek = controller.get().findViewById(R.id.place_bottom_sheet_peek);
        OutsideServicesTest.await(() -> peek.getText().length() > 0);
        return controller.get();
    }

    @Test
    public void pickedSuggestionOpensPlaceSheet() throws InterruptedException {
        MainActivity main = searchAndReturn("Gyeongbokgung");
        assertEquals("Gyeongbokgung Palace", ((TextView) main.findViewById(R.id.place_bottom_sheet_peek)).getText().toString());
    }

    @Test
    public void searchRefusedByRemoteGateShowsToast() {
        MainActivity main = AppLauncher.launchMain().get();
        fixAtCityHall();
        ImageButtonClickListener.clickCount_placeSearchEnableMagicNumber = 555;
        main.findViewById(R.id.navi_home_search_mag).performClick();
        idle(400);
        assertEquals(main.getString(R.string.translation_temporarily_suspend), ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; )
            assertNotEquals(PlaceSearchActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void distanceRestrictionIsSaved() {
        MainActivity main = AppLauncher.launchMain().get();
        fixAtCityHall();
        ImageButtonClickListener.clickCount_placeSearchRestriction = 2;
        PlaceSearchActivity search = openSearch(main);
        search.findViewById(R.id.place_search_mode_emoji).performClick();
        idle(300);
        SeekBar seekBar = search.findViewById(R.id.dialog_seekbar);
        seekBar.setProgress(250);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        search.findViewById(R.id.ok_button).performClick();
        idle(800);
        assertEquals(250, (int) SharedPreference.read(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, 0));
        assertEquals("250 km", search.mSearchModeEmojiTextView.getText().toString());
    }

    @Test
    public void pickedSuggestionIsSavedAsRecentSearch() {
        MainActivity main = AppLauncher.launchMain().get();
        fixAtCityHall();
        pickFirst(openSearch(main), "Gyeongbokgung");
        assertEquals(1, (int) SharedPreference.read(SharedPreference.RECENT_SEARCHED_NUMBER, 0));
        assertTrue(SharedPreference.read(SharedPreference.RECENT_SEARCHED_LIST, "").contains("place-gyeongbokgung"));
    }
}
