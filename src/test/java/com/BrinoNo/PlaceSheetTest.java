/*
 * Opens the place sheet by calling the map's POI listener directly, then checks the details,
 * share, weather, bookmark and translation paths. PinDropTest reuses tapPoi, openSheet and text.
 * openSheet waits for the peek title, then closes the marker notice held in cwoodGlobalMethod's
 * static dialog view; later checks read notices through that same static field. The translation
 * test signs a user in and signs out in finally, so tests that run after it start signed out.
 */
package com.BrinoNo;

import static com.BrinoNo.AppLauncher.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 19-23 and 44: the place sheet that a tapped map POI opens, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSheetTest {
    /**
     * These are the coordinates of the tapped POI. The share link is built from them, and the
     * longitude prints as 126.977 because Double.toString drops the trailing zero.
     */
    private static final LatLng PALACE = new LatLng(37.5796, 126.9770);

    static PlaceRouteDriveManager placeManager(MainActivity main) {
        // mGoogleMapClient is private, so it is read by reflection. The manager it holds carries
        // the map and marker state that the tests use.
        GoogleMapClient client = ReflectionHelpers.getField(main, "mGoogleMapClient");
        return client.mPlaceRouteDriveManager;
    }

    /** Taps a POI on the map. */
    static MainActivity tapPoi(String placeId) {
        MainActivity main = PlaceSearchTest.leaveAreaMeasuring().get();
        // Static dialog state can remain from an earlier test. Clearing it means mDialogView
        // becomes non-null only when this run shows a notice, which
        // unknownPlaceShowsDetailFailNotice waits on.
        cwoodGlobalMethod.isShownFlag = false;
        cwoodGlobalMethod.mDialogView = null;
        // The listener is read from the map object by field name and called directly instead of
        // through a screen tap.
        GoogleMap.OnPoiClickListener poiClick = ReflectionHelpers.getField(placeManager(main).mGoogleMap, "mOnPoiClickListener");
        poiClick.onPoiClick(new PointOfInterest(PALACE, placeId, "Gyeongbokgung Palace"));
        return main;
    }

    static MainActivity openSheet() throws InterruptedException {
        MainActivity main = tapPoi("place-gyeongbokgung");
        TextView peek = main.findViewById(R.id.place_bottom_sheet_peek);
        // An empty peek title means the place details are still loading.
        AppLauncher.await(() -> peek.getText().length() > 0);
        // the notice on using the markers, shown with a place, is closed
        cwoodGlobalMethod.mDialogView.findViewById(R.id.OK_button).performClick();
        idle(400);
        return main;
    }

    static String text(MainActivity main, int includeId) {
        // Each detail row is an included layout with its own attribution_text, so the include id
        // selects the row.
        return ((TextView) main.findViewById(includeId).findViewById(R.id.attribution_text)).getText().toString();
    }

    @Test
    public void tappedPoiShowsPlaceDetails() throws InterruptedException {
        MainActivity main = openSheet();
        assertEquals("Gyeongbokgung Palace", ((TextView) main.findViewById(R.id.place_bottom_sheet_peek)).getText().toString());
        assertEquals("161 Sajik-ro, Jongno-gu, Seoul, South Korea", text(main, R.id.PA_address));
        assertEquals(View.VISIBLE, main.findViewById(R.id.place_bottom_sheet_container).getVisibility());
    }

    static String noticeTitle() {
        return ((TextView) cwoodGlobalMethod.mDialogView.findViewById(R.id.route_finish_title)).getText().toString();
    }

    @Test
    public void descriptionTranslationIsAppendedForAMedal() throws InterruptedException {
        MainActivity main = openSheet();
        try {
            // signed in through the sign-in screen MainActivity starts (a new user gets medals)
            main.startSignIn();
            // The sign-in result is delivered by hand after a Firebase user is set. MainActivity's
            // result handling therefore sees a signed-in new user.
            Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
            FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u-sheet", "Tester", "t@example.com", null, null));
            shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent());
            View description = main.findViewById(R.id.PA_description);
            WebView text = description.findViewById(R.id.attribution_text);
            // the new user's profile and medals are stored once the messaging token is asked for
            AppLauncher.await(() -> AppLauncher.readDB("GR_users/u-sheet").exists() && shadowOf(text).getLastLoadData() != null
                    && decoded(text).contains("Joseon"));
            // The balance is recorded before the tap; the translation must cost exactly one point.
            int points = MainActivity.mFBUserCurrPoint;
            description.findViewById(R.id.attribution_translation).performClick();
            idle(400);
            // Both conditions must hold: the tag switches to translated, and the balance drops by
            // one.
            AppLauncher.await(() -> "translated".equals(text.getTag()) && MainActivity.mFBUserCurrPoint == points - 1);
            // The translation is appended after two </br> breaks and an opening bracket.
            assertTrue(decoded(text).contains("</br></br>["));
        } finally {
            FirebaseAuth.getInstance().signOut();
        }
    }

    static String decoded(WebView view) {
        // Robolectric records the last loadData call. Its data is read as Base64 with DEFAULT
        // flags and turned back into text.
        return new String(Base64.decode(shadowOf(view).getLastLoadData().data, Base64.DEFAULT));
    }

    @Test
    public void translationWithoutMedalsShowsRewardNotice() throws InterruptedException {
        MainActivity main = openSheet();
        main.findViewById(R.id.PA_description).findViewById(R.id.attribution_translation).performClick();
        idle(400);
        // Without medals the reward notice shows, and the unchanged tag shows that no translation
        // was appended.
        assertEquals(main.getString(R.string.reward_point_title), noticeTitle());
        assertEquals("not_translated", main.findViewById(R.id.PA_description).findViewById(R.id.attribution_text).getTag());
    }

    @Test
    public void unknownPlaceShowsDetailFailNotice() throws InterruptedException {
        MainActivity main = tapPoi("place-nowhere");
        // tapPoi cleared mDialogView, so a non-null, shown view means the failure notice appeared
        // in this run.
        AppLauncher.await(() -> cwoodGlobalMethod.mDialogView != null && cwoodGlobalMethod.mDialogView.isShown());
        assertEquals(main.getString(R.string.place_detail_fail_title), noticeTitle());
    }

    @Test
    public void shareLinkOpensChooserWithMapLink() throws InterruptedException {
        MainActivity main = openSheet();
        main.findViewById(R.id.place_search_detail_share_button).performClick();
        idle(400);
        // The share button opens a popup menu, and the application shadow returns the latest popup
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView()).performItemClick(null, 0, 0);
        idle(100);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The chooser is started with request code 777, and the send intent it wraps is read from
        // EXTRA_INTENT.
        assertEquals(777, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://maps.google.com/maps?q=37.5796,126.977&iwloc=A"));
    }

    /** Job 44: the sheet's weather button shows the place's current weather. */
    @Test
    public void weatherButtonShowsCurrentWeatherOfThePlace() throws InterruptedException {
        MainActivity main = openSheet();
        main.findViewById(R.id.place_search_detail_weather_button).performClick();
        idle(400);
        // The toast text is null until one is shown. String.valueOf turns that into "null" so
        // polling continues until a toast ends with the Celsius sign.
        AppLauncher.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("\u2103"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Seoul : "));
    }

    @Test
    public void bookmarkSavesPlaceAfterHints() throws InterruptedException {
        MainActivity main = openSheet();
        main.findViewById(R.id.place_search_detail_bookmark_button).performClick();
        idle(400);
        // One tap leaves four entries. The place's id comes after the last entry with placeType
        // -1, so the hint entries are written before the place.
        assertEquals(4, (int) SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_NUMBER, 0));
        String list = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "");
        assertTrue(list.indexOf("place-gyeongbokgung") > list.lastIndexOf("placeType\":-1"));
        assertEquals(main.getString(R.string.bookmark_save_content),
                ((TextView) cwoodGlobalMethod.mDialogView.findViewById(R.id.route_finish_text)).getText().toString());
    }
}
