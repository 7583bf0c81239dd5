/*
 * Tests each of the app's URL managers against a local HTTP server started before every test,
 * waiting with AppLauncher.await for the listener or the static field a manager sets, then
 * checking the parsed result. setUp builds a bare Activity with only the views the managers look
 * up by id, and resets static state they share. Some tests also set static fields of app classes,
 * such as the progress bar, the directions flag or the current user, so the order of writes
 * matters across tests. Where a map is needed, map() attaches a real MapFragment and waits for its
 * GoogleMap.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The jobs that fetch from outside services, through the app's URL managers, against the HTTP
 * stand-in server (stubs/standin) and its data (stubs/data).
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {
    /**
     * Many lookups below start from City Hall, so the point is shared.
     */
    private static final LatLng CITY_HALL = new LatLng(37.5663, 126.9779);
    private Activity mActivity;

    /**
     * Runs before each test, so every test gets a fresh activity and a running server.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // the views these managers look up in MainActivity's layout
        FrameLayout drawer = new FrameLayout(mActivity);
        drawer.setId(R.id.drawer_layout);
        ProgressBar bar = new ProgressBar(mActivity);
        bar.setId(R.id.nearby_progress_bar);
        drawer.addView(bar);
        FrameLayout routeBarBox = new FrameLayout(mActivity);
        routeBarBox.setId(R.id.global_direction_progress_bar_container);
        ProgressBar routeBar = new ProgressBar(mActivity);
        routeBar.setId(R.id.global_direction_progress_bar);
        routeBarBox.addView(routeBar);
        drawer.addView(routeBarBox);
        mActivity.setContentView(drawer);
        // The progress bar is static and is pointed at this test's bar, so no stale view from an
        // earlier test is used.
        PlaceRouteDriveManager.mNearbyProgressBar = bar;
        SharedPreference.init(mActivity);
        // The static flag is cleared so a dialog state left by an earlier test does not carry over
        // into this one.
        cwoodGlobalMethod.isShownFlag = false;
    }

    /**
     * Adds a MapFragment to the drawer and waits for its map; commitNow attaches it at once, so
     * getMapAsync can deliver.
     */
    private GoogleMap map() throws InterruptedException {
        MapFragment fragment = new MapFragment();
        mActivity.getFragmentManager().beginTransaction().add(R.id.drawer_layout, fragment).commitNow();
        // The one-element array lets the lambda store the map, because a lambda may only capture
        // an effectively final local.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        AppLauncher.await(() -> map[0] != null);
        return map[0];
    }

    /** Job 32: gas stations near City Hall within 1 km: exactly the two of the data, as markers. */
    @Test
    public void nearbyGasStationsWithinTheRadius() throws Exception {
        // The static direction strings are filled from the resource array before the nearby lookup
        // runs.
        PlaceBottomSheetManager.mDirectionStr = mActivity.getResources().getStringArray(R.array.direction_item_array);
        List<List<HashMap<String, String>>> got = new ArrayList<>();
        List<Marker> markers = new ArrayList<>();
        // The listener collects each result list and its markers, and it is given both to the
        // constructor and to getNearbyPlaces.
        GoogleMapNearbyUrlManager.GoogleMapNearbyUrlTaskFinishListener listener = (origin, type, token, list, m) -> {
            got.add(list);
            markers.addAll(m);
        };
        new GoogleMapNearbyUrlManager(mActivity, mActivity, map(), listener)
                .getNearbyPlaces(CITY_HALL, 1000, false, "gas_station", null, null, false, listener);
        AppLauncher.await(() -> !got.isEmpty());
        Set<String> names = new HashSet<>();
        // The names are compared as a set, so the order of the results does not matter.
        for (HashMap<String, String> place : got.get(0)) names.add(place.get("place_name"));
        assertEquals(new HashSet<>(Arrays.asList("Namdaemun Gas Station", "Seosomun Self Gas Station")), names);
        assertEquals(2, markers.size());
    }

    /** Job 19: place details with reviews and their avatars; an unknown id fails. */
    @Test
    public void placeDetailsAndAnUnknownPlace() throws Exception {
        List<PlaceDetailJSONParser.placeDetailStruct> done = new ArrayList<>();
        // An int array is used as a mutable counter that the anonymous listener can change.
        int[] failed = {0};
        GoogleMapPlaceDetailUrlManager.GoogleMapPlaceDetailUrlTaskFinishListener listener =
                new GoogleMapPlaceDetailUrlManager.GoogleMapPlaceDetailUrlTaskFinishListener() {
                    public void GMapPlaceDetailStartTaskFinished(PlaceDetailJSONParser.placeDetailStruct r, ArrayList<ImageDownloadHTTPManager> m) {
                    }

                    // Only this callback records the place, so the wait ends after the review
                    // photos have also been downloaded, not merely after the details.
                    public void GMapPlaceDetailUserPhotoFinished(PlaceDetailJSONParser.placeDetailStruct r) {
                        done.add(r);
                    }

                    public void GMapPlaceDetailTaskFail() {
                        failed[0]++;
                    }
                };
        // The fields list decides which parts of the place come back, and it includes the phone,
        // rating and reviews checked below.
        String fields = "place_id,name,formatted_address,geometry,utc_offset,plus_code,type,photo,formatted_phone_number,rating,review";
        new GoogleMapPlaceDetailUrlManager(mActivity, mActivity, "token", listener).getPlaceDetailInfoWithPlaceID("place-seoul-city-hall", fields);
        AppLauncher.await(() -> !done.isEmpty());
        PlaceDetailJSONParser.placeDetailStruct place = done.get(0);
        assertEquals("Seoul City Hall", place.getName());
        assertEquals("02-120", place.getPhoneNumber());
        assertEquals(2, place.reviews.size());
        // The second review's avatar bitmap is filled, which shows the photo downloads finished.
        assertNotNull(place.reviews.get(1).profile_photo_bitmap);

        new GoogleMapPlaceDetailUrlManager(mActivity, mActivity, "token", listener).getPlaceDetailInfoWithPlaceID("no-such-place", fields);
        // An unknown place id has to reach the fail callback exactly once.
        AppLauncher.await(() -> failed[0] == 1);
    }

    /** Jobs 28-31: a new search gives the route and its alternative, as long as the streets between. */
    @Test
    public void directionsGiveTwoRoutesAlongTheStreets() throws Exception {
        LatLng palace = new LatLng(37.5796, 126.9770);
        List<ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord>> got = new ArrayList<>();
        // Only the result cards are kept; the lines and type passed to the listener are ignored.
        new GoogleMapDirectionUrlManager(mActivity, mActivity, map(), (cards, lines, type) -> got.add(cards))
                .getOverviewRoutes(CITY_HALL, null, null, palace, null, "newSearch");
        AppLauncher.await(() -> !got.isEmpty());
        assertEquals(2, got.get(0).size());
        // The expected length is an L-shaped street path, first north along City Hall's longitude
        // to the palace's latitude and then across to the palace: about 0.0133° × 111 km ≈ 1479 m
        // plus 0.0009° × 88 km ≈ 79 m, about 1558 m in all, checked within 2 m.
        double streets = SphericalUtil.computeDistanceBetween(CITY_HALL, new LatLng(palace.latitude, CITY_HALL.longitude))
                + SphericalUtil.computeDistanceBetween(new LatLng(palace.latitude, CITY_HALL.longitude), palace);
        assertEquals(streets, got.get(0).get(0).totalDistanceToGo, 2);
    }

    /** Jobs 28-29 in Korea: NAVER gives one route per option asked, the fast one at 60 km/h. */
    @Test
    public void naverDirectionsGiveARoutePerOption() throws Exception {
        // The static flag switches the manager off its Google path, and the finally block restores
        // it so later tests still take the Google path.
        PlaceRouteDriveManager.mIsGoogle = false;
        List<ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord>> got = new ArrayList<>();
        try {
            new GoogleMapDirectionUrlManager(mActivity, mActivity, map(), (cards, lines, type) -> got.add(cards))
                    .getOverviewRoutes(CITY_HALL, null, null, new LatLng(37.5796, 126.9770), null, "newSearch");
            AppLauncher.await(() -> !got.isEmpty());
        } finally {
            PlaceRouteDriveManager.mIsGoogle = true;
        }
        List<String> options = new ArrayList<>();
        for (GoogleDirectionsJSONParser.ResultRouteRecord card : got.get(0)) options.add(card.routeType);
        // One card comes back per route option, in the order the options were asked.
        assertEquals(Arrays.asList("traoptimal", "trafast", "traavoidtoll"), options);
        GoogleDirectionsJSONParser.ResultRouteRecord fast = got.get(0).get(1);
        // 60 km/h is 60 / 3.6 ≈ 16.67 m/s, so a 1500 m fast route should take about 90 s; the
        // check allows 1 s of difference.
        assertEquals(fast.totalDistanceToGo / (60 / 3.6), fast.totalSecondsToGo, 1);
    }

    /** Job 43: Geocoding names the nearest known place with its locality and country. */
    @Test
    public void geocodingOfAPointNearAPlace() throws Exception {
        List<List<HashMap<String, String>>> got = new ArrayList<>();
        // The point near Tokyo Station is looked up, with an empty string as the second argument.
        new GoogleMapGeocoderUrlManager(mActivity, mActivity, got::add).getPlaceInfoWithLatLng(new LatLng(35.6810, 139.7670), "");
        AppLauncher.await(() -> !got.isEmpty());
        assertEquals("place-tokyo-station", got.get(0).get(0).get("place_id"));
        assertEquals("Chiyoda City", got.get(0).get(0).get("locality"));
        assertEquals("Japan", got.get(0).get(0).get("country"));
    }

    /** Job 19: a place photo comes scaled into the asked box, keeping its shape. */
    @Test
    public void placePhotoScaledToTheAskedSize() throws Exception {
        List<Bitmap> got = new ArrayList<>();
        new ImageDownloadHTTPManager(mActivity, mActivity, new ImageDownloadHTTPManager.ImageDownloadTaskFinishListener() {
            public void ImageDownloadTaskFinished(Bitmap bitmap, int id) {
                got.add(bitmap);
            }

            public void ImageDownloadTaskFail() {
            }
        }).getImageFromHTTP("GoogleMap", 400, 400, "photo-seoul-city-hall-1", 0);
        AppLauncher.await(() -> !got.isEmpty());
        assertEquals(400, got.get(0).getWidth());
        // The shape is kept: the photo's width fills the box at 400 and its height shrinks in
        // proportion, to 300.
        assertEquals(300, got.get(0).getHeight());
    }

    /** Jobs 34, 63: a point beside Sejong-daero, heading north, snaps to that road. */
    @Test
    public void osrmSnapsToTheNearestRoad() throws Exception {
        // The static result is cleared first, so the wait below sees only the value this lookup
        // writes.
        DriveInfoDisplaySpeechManager.mOsrmNearestNodeIds = null;
        new OsrmUrlManager(mActivity, mActivity, map()).getRoadSnappedPoints(new LatLng(37.5660, 126.9767), 0, 90, 50, 3);
        AppLauncher.await(() -> DriveInfoDisplaySpeechManager.mOsrmNearestNodeIds != null);
        assertEquals("Sejong-daero", DriveInfoDisplaySpeechManager.mOsrmStrRoadName);
        // The node ids arrive as doubles, in the order the road passes them.
        assertEquals(Arrays.asList(1000003.0, 1000004.0), DriveInfoDisplaySpeechManager.mOsrmNearestNodeIds);
    }

    /** Job 34: the speed-limited ways through a road node (a way without maxspeed is left out). */
    @Test
    public void overpassGivesTheSpeedLimitedWaysOfANode() throws Exception {
        List<OverpassWayInfoJSONParser.OverpassWayInfo> ways = new ArrayList<>();
        // The node id is passed as a double, the same type the snapping result uses.
        new OverpassUrlManager(mActivity, mActivity, ways::addAll).getWayInformation(1000003.0);
        AppLauncher.await(() -> !ways.isEmpty());
        Set<String> names = new HashSet<>();
        for (OverpassWayInfoJSONParser.OverpassWayInfo w : ways) {
            // Each returned way must pass through the node, whose id is kept as a string in the
            // way's node list.
            assertTrue(w.node_list.contains("1000003"));
            // Name and maxspeed are joined so that one set comparison checks both tags of each
            // way.
            names.add(w.tags_hash.get("name") + " " + w.tags_hash.get("maxspeed"));
        }
        assertEquals(new HashSet<>(Arrays.asList("Sejong-daero 50", "Eulji-ro 50")), names);
        // a way without tags, such as a part of another feature, is passed over
        assertEquals(1, new OverpassWayInfoJSONParser().parseOverpassWay(new JSONObject("{\"elements\":[{\"type\":\"way\",\"id\":2,\"nodes\":[1]},"
                + "{\"type\":\"way\",\"id\":1,\"nodes\":[1],\"tags\":{\"name\":\"Main St\",\"maxspeed\":\"50\"}}]}")).size());
    }

    /** Jobs 19, 43: the first name with an article gives its extract. */
    @Test
    public void wikipediaExtractOfTheFirstKnownName() throws Exception {
        List<HashMap<String, String>> got = new ArrayList<>();
        // The first name has an article and the second does not, so the extract must come from the
        // first.
        new WikipediaUrlManager(mActivity, mActivity, got::add).getInfoWithName(new ArrayList<>(Arrays.asList("N Seoul Tower", "no-data")));
        AppLauncher.await(() -> !got.isEmpty());
        assertEquals("N Seoul Tower", got.get(0).get("title"));
        assertTrue(got.get(0).get("extract").startsWith("N Seoul Tower is a communication and observation tower"));
    }

    /** Job 44: the weather at City Hall names the city and an OWM icon. */
    @Test
    public void weatherAndForecastForAPoint() throws Exception {
        List<WeatherCurrentJSONParser.weatherOWM> now = new ArrayList<>();
        List<WeatherForecastJSONParser.forecastOWM> later = new ArrayList<>();
        WeatherUrlManager.WeatherForecastUrlTaskFinishListener listener = new WeatherUrlManager.WeatherForecastUrlTaskFinishListener() {
            public void WeatherUrlTaskFinishCallback(WeatherCurrentJSONParser.weatherOWM w) {
                now.add(w);
            }

            public void ForecastUrlTaskFinishCallback(WeatherForecastJSONParser.forecastOWM f) {
                later.add(f);
            }
        };
        new WeatherUrlManager(mActivity, mActivity, listener, "my_place").getWeatherInfoWithLatLng(CITY_HALL, "weather");
        AppLauncher.await(() -> !now.isEmpty());
        assertEquals("Seoul", now.get(0).cityName);
        // The icon code must be two digits followed by d or n.
        assertTrue(now.get(0).icon.matches("\\d\\d[dn]"));
        // The same manager type, asked for the forecast instead, reports through the forecast
        // callback.
        new WeatherUrlManager(mActivity, mActivity, listener, "my_place").getWeatherInfoWithLatLng(CITY_HALL, "forecast");
        AppLauncher.await(() -> !later.isEmpty());
        assertEquals(40, later.get(0).forecastList.size());
    }

    /** Jobs 27, 34, 62: Nominatim names the nearest known place. */
    @Test
    public void nominatimAddressOfTheNearestPlace() throws Exception {
        List<String> got = new ArrayList<>();
        NominatimUrlManager.downloadFinishListener listener = new NominatimUrlManager.downloadFinishListener() {
            public void downloadFinished(LatLng latLng, String fullAddress, String extra) {
                got.add(fullAddress);
            }

            public void downloadFailOrCancelled(String reason) {
                got.add(reason);
            }
        };
        // The listener is passed to both the constructor and the call, and either its success or
        // its failure adds a string, so a failure shows up as a mismatched string rather than a
        // timeout.
        new NominatimUrlManager(mActivity, mActivity, listener).getAddressFromNominatim(new LatLng(35.1590, 129.1600), listener);
        AppLauncher.await(() -> !got.isEmpty());
        assertEquals("Haeundae Beach, 264 Haeundaehaebyeon-ro, Haeundae-gu, Busan, South Korea", got.get(0));
    }

    /** Job 37: data.go.kr speed cameras page by page, with the total. */
    @Test
    public void speedCamerasPageByPage() throws Exception {
        List<KoreaSpeedCamJSONParser.speedCamera> cams = new ArrayList<>();
        int[] total = {0};
        // The callback receives the page of cameras and the total count the service reports.
        new KoreaSpeedCameraDownloadUrlManager(mActivity, mActivity, (list, count) -> {
            cams.addAll(list);
            total[0] = count;
        }).getDataGoKrCameraData(2, 2);
        // The total stays 0 until the callback runs, so a non-zero total marks the end of the
        // download.
        AppLauncher.await(() -> total[0] != 0);
        assertEquals(5, total[0]);
        // The total is 5 while the list holds 2, so only one page came back, not every camera.
        assertEquals(2, cams.size());
        assertEquals(80, (int) cams.get(0).getSpeedLimit());
        // The cameras keep the order they came in, with limits 80 and then 30.
        assertEquals(30, (int) cams.get(1).getSpeedLimit());
    }

    /** Job 49: the store's version differs from the installed one, so a new version is announced. */
    @Test
    public void playStoreVersionCheck() throws Exception {
        // Constructing the checker starts the check; the installed version is given as 1.0.
        new checkPlayStoreVersionName(mActivity, mActivity, "com.BrinoNo", "1.0");
        // The announcement is a dialog view added to the activity, so the test waits for its text
        // view to appear.
        AppLauncher.await(() -> mActivity.findViewById(R.id.route_finish_text) != null);
        assertEquals(mActivity.getString(R.string.new_version_content), ((TextView) mActivity.findViewById(R.id.route_finish_text)).getText().toString());
    }

    /** Jobs 21, 41, 42: a signed-in user with medals has a text translated (through android-async-http) and pays a medal. */
    @Test
    public void translationOfATextCostsAMedal() throws Exception {
        // The translation reads the static current user and the user's point balance, so both are
        // set before the call.
        MainActivity.mUser = new FirebaseUser("u-translate", "Tester", "t@example.com", null, null);
        DatabaseReference points = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/")
                .getReference("GR_users").child("u-translate").child("points");
        // The user starts with 5 points in the database.
        points.setValue(5);
        SharedPreference.write(SharedPreference.DEVICE_TOKEN_UPDATED, false);
        SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBCRIBED, true);
        // Building the profile manager loads the user's profile, including the points, into
        // MainActivity's static fields.
        MainActivity.mFBUserProfileMan = new FirebaseDBUserProfile(mActivity, mActivity, null, new FirebaseDBUserProfile.updateUserProfileListener() {
            public void userFBDataSetFinish(String action) {
            }

            public void userFBDataSetFail() {
            }

            public void userFBRewardUpdated() {
            }
        });
        // Waiting for the balance of 5 ensures the points are loaded before the translation spends
        // one.
        AppLauncher.await(() -> MainActivity.mFBUserCurrPoint == 5);
        List<String> got = new ArrayList<>();
        // A null source language leaves detection to the service, which reports it as en.
        GoogleCloudTranslationHTTPMan.translatePost(mActivity, mActivity, "hello & bye", null, "es", new TranslateCallback() {
            public void translateSuccess(String sourceLang, String translated) {
                got.add(sourceLang + " " + translated);
            }

            public void translateFailure() {
                got.add("failure");
            }
        });
        // The balance falling to 4 shows that one point was charged for the translation.
        AppLauncher.await(() -> MainActivity.mFBUserCurrPoint == 4);
        // The ampersand survives the round trip, and the detected language comes first.
        assertEquals(Arrays.asList("en [es] hello & bye"), got);
    }

    /** Jobs 32, 33: the detail panel of a nearby result fills in its details and reviews, and exit removes it. */
    @Test
    public void nearbyDetailPanelShowsThePlace() throws Exception {
        NearbyPlaceAdapter.NearbyPlaceElement element = new NearbyPlaceAdapter.NearbyPlaceElement();
        element.place_id = "place-seoul-city-hall";
        element.place_name = "City Hall";
        element.place_latlng = CITY_HALL;
        // The manager is built with null for the collaborators this panel does not use.
        NearbyPlaceDetailManager detail = new NearbyPlaceDetailManager(mActivity, mActivity, null, null, null, null);
        detail.getNearbyPlaceDetail(element);
        ListView reviews = detail.mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_review_list);
        // The review list gets its adapter only after the details arrive, so it serves as the
        // signal to check the panel.
        AppLauncher.await(() -> reviews.getAdapter() != null);
        assertEquals("Seoul City Hall", ((TextView) detail.mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_name)).getText().toString());
        assertEquals("02-120", ((TextView) detail.mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_phone)).getText().toString());
        assertEquals(2, reviews.getAdapter().getCount());
        assertTrue(detail.mNearbyPlaceDetailFrame.isShown());
        detail.mNearbyDetailExitButton.performClick();
        // No idling follows the exit click, so the panel is hidden at once, within the click
        // itself.
        assertFalse(detail.mNearbyPlaceDetailFrame.isShown());
    }
}
