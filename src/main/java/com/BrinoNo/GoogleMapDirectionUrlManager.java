/*
 * Fetches driving directions from one of two web services, parses them, draws the routes as
 * polylines on a GoogleMap and hands the results to a listener. getOverviewRoutes checks the
 * network and endpoints, builds a URL with getDirectionsUrl and starts DirectionDownloadTask. That
 * task fetches the body through downloadUrl off the UI thread and chains into DirectionParseTask,
 * which parses in the background and draws on the UI thread. setupRouteDetails skips the download
 * and re-parses the JSON kept from the last newSearch or breakedRouteSetup, so one of those must
 * run first. Both tasks share the polylines, parsed JSON, route cards and busy flag as fields, and
 * each new request first removes the polylines drawn before.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GoogleMapDirectionUrlManager {
    private static final String TAG = "MapsRouter";
    
    private Context mContext;
    /**
     * Every polyline the parse task draws goes onto this map.
     */
    public GoogleMap map;

    /**
     * Receives the route cards, drawn polylines and task type once a parse ends with at least one
     * route; it is not called when the search fails.
     */
    public GoogleMapDirectionUrlTaskFinishListener    mTaskFinishListener;

    private networkManager mNetworkManager;

    private FrameLayout mGlobalDirectionUrlProgBarContainer;
    private ProgressBar mGlobalDirectionUrlProgBar;

    /**
     * Parsed response from the last newSearch or breakedRouteSetup; detailSetup parses this object
     * again instead of downloading, so it must be set before setupRouteDetails runs.
     */
    private JSONObject mJSONObject;
    /**
     * Route cards from the last parse; set to null when parsing throws, which makes the parse task
     * show the failure dialog instead of drawing.
     */
    private ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> mRouteCards;

    /**
     * Every polyline added by the last parse, white casings included; null means nothing is drawn,
     * the state clearPrevPolylines leaves behind.
     */
    protected ArrayList<Polyline> mPolylines;
    /**
     * Static, so all instances share it and each construction rewrites it: indexes 0 to 5 color
     * overview routes in order, index 6 colors the detailed driving route.
     */
    private static int[] ROUTE_COLOR_CHOICES;
    /**
     * Selects both the URL built in getOverviewRoutes and the branch taken while parsing and
     * drawing: newSearch, breakedRouteSetup or detailSetup.
     */
    protected String mCurrTaskType;
    /**
     * Passed to detailRouteParse: off_path for a breakedRouteSetup given v0, otherwise new_detail.
     */
    protected String mParseTaskType;
    protected String mSelectedRouteType;
    /**
     * Index of the route card to expand in detailSetup; breakedRouteSetup resets it to 0.
     */
    private int mSelectedRoute;

    /**
     * Avoidance flags read by getDirectionsUrl; static, so the values loaded by the last
     * constructed manager apply to every instance.
     */
    static boolean clickCount_avoidToll;
    static boolean clickCount_avoidHighway;
    static boolean clickCount_avoidFerry;
    static boolean clickCount_avoidIndoor;

    /**
     * Set when getOverviewRoutes starts a request and cleared at both exits of the parse task's
     * onPostExecute, so a second overview request is dropped while one is in flight.
     */
    private boolean mSyncNowRun;
    private Activity mActivity;
    /**
     * Flips on each URL built for the second service and picks between its two driving paths;
     * starts true, so the first request uses the first path.
     */
    private boolean mDirection5;

    public GoogleMapDirectionUrlManager (Activity Activity, Context context, GoogleMap googleMap, GoogleMapDirectionUrlTaskFinishListener taskFinishListener) {
        this.mActivity = Activity;
        this.mContext = context;
        this.map = googleMap;
        this.mTaskFinishListener = taskFinishListener;
        this.mNetworkManager = new networkManager(context);

        mPolylines = null;
        mCurrTaskType = "";
        mParseTaskType = "";
        mSelectedRouteType = "";
        mSyncNowRun = false;
        mDirection5 = true;
        
        // The activity's layout must already contain this container; findViewById returns null
        // otherwise and the next line would throw.
        this.mGlobalDirectionUrlProgBarContainer = (FrameLayout) mActivity.findViewById(R.id.global_direction_progress_bar_container);
        this.mGlobalDirectionUrlProgBar = (ProgressBar) mGlobalDirectionUrlProgBarContainer.findViewById(R.id.global_direction_progress_bar);

        ROUTE_COLOR_CHOICES = new int[7];
        ROUTE_COLOR_CHOICES[0] = mActivity.getResources().getColor(R.color.colorRoute_1st);
        ROUTE_COLOR_CHOICES[1] = mActivity.getResources().getColor(R.color.colorRoute_2nd);
        ROUTE_COLOR_CHOICES[2] = mActivity.getResources().getColor(R.color.colorRoute_3rd);
        ROUTE_COLOR_CHOICES[3] = mActivity.getResources().getColor(R.color.colorRoute_4th);
        ROUTE_COLOR_CHOICES[4] = mActivity.getResources().getColor(R.color.colorRoute_5th);
        ROUTE_COLOR_CHOICES[5] = mActivity.getResources().getColor(R.color.colorRoute_6th);
        ROUTE_COLOR_CHOICES[6] = mActivity.getResources().getColor(R.color.colorRoute_drive);
        
        
        // Defaults apply when no preference is saved yet: tolls and highways allowed, ferries and
        // indoor avoided.
        clickCount_avoidToll = SharedPreference.read(SharedPreference.DIRECTION_AVOID_TOLL, false);
        clickCount_avoidHighway = SharedPreference.read(SharedPreference.DIRECTION_AVOID_HIGHWAY, false);
        clickCount_avoidFerry = SharedPreference.read(SharedPreference.DIRECTION_AVOID_FERRY, true);
        clickCount_avoidIndoor = SharedPreference.read(SharedPreference.DIRECTION_AVOID_INDOOR, true);        
    }

    /*
     * Background Task
     */
    private class DirectionDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Downloads the response body off the UI thread, then hands it, empty or not, to a new
         * DirectionParseTask.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show progress bar
            mGlobalDirectionUrlProgBarContainer.setVisibility(View.VISIBLE);
            mGlobalDirectionUrlProgBar.setVisibility(View.VISIBLE);
        }

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            // When the download fails, data stays empty; for newSearch and breakedRouteSetup, new
            // JSONObject then throws on the empty text, so the parse task ends with no cards and
            // shows the failure dialog.
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Hide progress bar
            mGlobalDirectionUrlProgBar.setVisibility(View.GONE);
            mGlobalDirectionUrlProgBarContainer.setVisibility(View.GONE);

            // This runs on the UI thread, where AsyncTask.execute must be called, so the parse
            // task can be chained from here.
            new DirectionParseTask().execute(result);
        }
    }

    /**
     * Parses according to mCurrTaskType in the background, then draws in onPostExecute on the UI
     * thread, where map calls must be made.
     */
    private class DirectionParseTask extends AsyncTask<String, Integer, Void> {
        // Executes in UI thread, before the process starts
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show progress bar
            mGlobalDirectionUrlProgBarContainer.setVisibility(View.VISIBLE);
            mGlobalDirectionUrlProgBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {}

        // Invoked by execute() method of this object
        @Override
        protected Void doInBackground(String... jsonData) {
            try {
                GoogleDirectionsJSONParser parser = new GoogleDirectionsJSONParser(mContext);

                // newSearch keeps the parsed object in mJSONObject so later detailSetup calls can
                // re-parse it without a new download.
                if( mCurrTaskType == "newSearch" ) {
                    mJSONObject = new JSONObject(jsonData[0]);

                    parser.overviewParse(mJSONObject);
                }
                else {
                    // detailSetup is started with no arguments, so jsonData is empty here and only
                    // the stored mJSONObject and mRouteCards are used.
                    if( mCurrTaskType == "detailSetup" ) {
                        parser.detailRouteParse(mJSONObject, mRouteCards, mSelectedRoute, mParseTaskType);
                    }
                    else if( mCurrTaskType == "breakedRouteSetup" ) {
                        // breakedRouteSetup does both steps in one pass: an overview parse builds
                        // the cards, then a fresh parser runs the detail parse for route 0 on
                        // them.
                        mJSONObject = new JSONObject(jsonData[0]);

                        mSelectedRoute = 0;
                        parser.overviewParse(mJSONObject);
                        mRouteCards = parser.routeCards;

                        parser = new GoogleDirectionsJSONParser(mContext);
                        parser.detailRouteParse(mJSONObject, mRouteCards, mSelectedRoute, mParseTaskType);
                    }
                }
                // Whichever branch ran, the last parser's cards become the shared result read by
                // onPostExecute.
                mRouteCards = parser.routeCards;
            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
                // Null tells onPostExecute the search failed, so it shows the dialog instead of
                // drawing.
                mRouteCards = null;
            }
            return null;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(Void result) {
            // Failure exit: hides the progress bar and clears mSyncNowRun so a new search can
            // start; the dialog is skipped if the activity is finishing.
            if( mRouteCards == null || mRouteCards.size() == 0 ) {
                mGlobalDirectionUrlProgBar.setVisibility(View.GONE);
                mGlobalDirectionUrlProgBarContainer.setVisibility(View.GONE);
                mSyncNowRun = false;
                if( !mActivity.isFinishing() ) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                            R.string.search_fail_title, R.string.search_fail_content);
                }
                return;
            }

            Log.d("Number Of Routes : ", "" + mRouteCards.size());
            Log.d("ParserTask", "onPostExecute Task Start ............................................... : " + mRouteCards.size());

            mPolylines = new ArrayList<Polyline>();

            // Dot-gap pattern used for every route but the first, so alternatives appear dotted.
            List<PatternItem> pattern = Arrays.asList(
                    new Dot(), new Gap(3));
            // Overview drawing: each route gets a wider white casing and a narrower colored line
            // on top, both added to mPolylines.
            if( mCurrTaskType.equals("newSearch") ) {
                int counter = 0;
                int color_counter = 0;
                for (GoogleDirectionsJSONParser.ResultRouteRecord routeCard : mRouteCards) {
                        List<List<LatLng>> points = routeCard.routePoints;
                        PolylineOptions polyLineOptions = new PolylineOptions();
                        Resources res = mActivity.getResources();
                        // Casing width 23 against the colored line's 17 leaves a 3-pixel border on
                        // each side; the first route's casing is opaque at zIndex 6.8, later ones
                        // translucent at 0.
                        polyLineOptions
                                .width(23)
                                .color(counter == 0 ? res.getColor(R.color.colorWhite) : res.getColor(R.color.colorWhiteTranparent))
                                .zIndex(counter == 0 ? 6.8f : 0.0f)
                                .startCap(new RoundCap())
                                .endCap(new RoundCap())
                                .jointType(JointType.ROUND)
                                .pattern(null);
                        for (List<LatLng> point : points) {
                            polyLineOptions.addAll(point);
                        }

                        mPolylines.add(map.addPolyline(polyLineOptions));

                        // The same options object is reused, so points and caps stay and only
                        // width, color, zIndex and pattern change; with zIndex 7 - counter, route
                        // 0 at 7 sits above its casing at 6.8, route 1 at 6, route 2 at 5, so the
                        // first route draws over the rest.
                        polyLineOptions
                                .width(17)
                                .color(ROUTE_COLOR_CHOICES[color_counter])
                                .zIndex(7 - counter)
                                .pattern(counter == 0 ? null : pattern);
                        mPolylines.add(map.addPolyline(polyLineOptions));
                    counter++;
                    color_counter++;

                    // color_counter was already incremented, so color_counter-1 is this route's
                    // index; the card records the same color its line was drawn with.
                    routeCard.setColor(ROUTE_COLOR_CHOICES[color_counter-1]);
                }
            }
            else {
                // Detail drawing: routePoints holds one point list per segment; one white casing
                // spans all of them, then each segment gets its own colored line.
                List<List<LatLng>> routePoints = mRouteCards.get(0).routePoints;
                PolylineOptions polyLineOptions = new PolylineOptions()
                        .width(45)
                        .color(mActivity.getResources().getColor(R.color.colorWhite))
                        .zIndex(6.8f)
                        .startCap(new RoundCap())
                        .endCap(new RoundCap())
                        .jointType(JointType.ROUND)
                        .pattern(null);

                for( List<LatLng> point : routePoints ) {
                    polyLineOptions.addAll(point);
                }
                mPolylines.add(map.addPolyline(polyLineOptions));

                // The first segment keeps round caps at both ends, with no arrow at its start.
                polyLineOptions = new PolylineOptions()
                        .width(35)
                        .color(ROUTE_COLOR_CHOICES[6])
                        .zIndex(7f)
                        .startCap(new RoundCap())
                        .endCap(new RoundCap())
                        .jointType(JointType.ROUND)
                        .pattern(null)
                        .addAll(routePoints.get(0));
                mPolylines.add(map.addPolyline(polyLineOptions));

                // Later segments start with an arrow cap; zIndex grows by 0.001 per index, so
                // segment 1 sits at 7.001 and segment 2 at 7.002, and each draws over the one
                // before where they meet.
                for( int i = 1 ; i < routePoints.size() ; i++ ) {
                    polyLineOptions = new PolylineOptions()
                            .width(35)
                            .color(ROUTE_COLOR_CHOICES[6])
                            .zIndex(7 + (i / 1000.0f))
                            .startCap(new CustomCap(BitmapDescriptorFactory.fromResource(R.drawable.step_start_cap_arrow), 64))
                            .endCap(new RoundCap())
                            .jointType(JointType.ROUND)
                            .pattern(null)
                            .addAll(routePoints.get(i));
                    mPolylines.add(map.addPolyline(polyLineOptions));
                }
            }
            Log.d(TAG, "#################################################### : " + mRouteCards.size() );
            Log.d(TAG, "#################################################### : " + mRouteCards.get(0).routeDriveInstruction.size() );

            // The listener receives the same list kept in mPolylines, so those lines can still be
            // removed through clearPrevPolylines.
            mTaskFinishListener.GoogleMapDirectionUrlTaskFinishCallback(mRouteCards, mPolylines, mCurrTaskType);
            mGlobalDirectionUrlProgBar.setVisibility(View.GONE);
            mGlobalDirectionUrlProgBarContainer.setVisibility(View.GONE);
            // Cleared only after drawing and the callback, so an overview request made inside the
            // callback is still dropped.
            mSyncNowRun = false;
        }
    }

    public interface GoogleMapDirectionUrlTaskFinishListener{
        void GoogleMapDirectionUrlTaskFinishCallback(ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> routeCards, ArrayList<Polyline> mPolylines, String taskType);
    }

    /*
     * A method to download json data from a URL
     */
    private String downloadUrl(String strUrl) throws IOException {

        // Returns the whole body, or an empty string if opening or reading throws; only closing
        // the stream can pass an IOException to the caller.
        HttpURLConnection urlConnection = null;
        InputStream iStream = null;
        String data = "";
        String line;

        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect and read each give up after 10 seconds; the exception is caught below and
            // the method returns the empty string data still holds.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer stringBuffer = new StringBuffer();

            // readLine strips line terminators, so lines are joined directly, which a JSON body
            // does not need.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }

            data = stringBuffer.toString();
            bufferedReader.close();
        }
        catch (Exception e) {
            e.toString();
        }
        finally {
            // Runs on success and failure alike, so the stream is closed even when reading threw
            // before the reader was closed.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /*
     * A method to build URL of the web service
     */
    private String getDirectionsUrl(LatLng curLoc, LatLng v1Loc, LatLng v2Loc, LatLng endLoc, LatLng v0Loc, int searchOption) {
        // PlaceRouteDriveManager.mIsGoogle selects the service; the Google branch writes
        // coordinates as latitude,longitude while the other writes longitude,latitude.
        String url;

        if(PlaceRouteDriveManager.mIsGoogle) {
            String dirMode = "mode=driving";
            String origin = "origin=" + curLoc.latitude + "," + curLoc.longitude;
            String destination = "destination=" + endLoc.latitude + "," + endLoc.longitude;
            String strVia = "waypoints=";
            String sensor = "sensor=false";

            // v0 is listed first, then v1 and v2; for v1 and v2 only, a point at 0,0 counts as
            // unset.
            if (v0Loc != null) {
                strVia += "via:" + v0Loc.latitude + "," + v0Loc.longitude + "|";
            }
            if (v1Loc != null && !v1Loc.equals(new LatLng(0, 0))) {
                strVia += "via:" + v1Loc.latitude + "," + v1Loc.longitude + "|";
            }
            if (v2Loc != null && !v2Loc.equals(new LatLng(0, 0))) {
                strVia += "via:" + v2Loc.latitude + "," + v2Loc.longitude;
            }

            String alternativeRoute;
            // searchOption 0 (from newSearch) asks for alternative routes; any other value
            // (breakedRouteSetup passes 1) asks for one.
            if (searchOption == 0) {
                alternativeRoute = "alternatives=true";
            } else {
                alternativeRoute = "alternatives=false";
            }

            // Each set flag adds its word; with the defaults this gives avoid=ferries|indoor, and
            // with only tolls set it gives avoid=tolls|.
            String avoid = "avoid=" +
                    ((clickCount_avoidToll) ? "tolls|" : "") +
                    ((clickCount_avoidHighway) ? "highways|" : "") +
                    ((clickCount_avoidFerry) ? "ferries|" : "") +
                    ((clickCount_avoidIndoor) ? "indoor" : "");

            // Response language follows the device locale, for example en for an English default.
            String language = "language=" + Locale.getDefault().getLanguage();

            // Output format
            String output = "json";
            // Parameters are joined with & in a fixed order; the travel mode and key are appended
            // after them.
            String para = origin + "&" + destination + "&" + strVia + "&" + sensor + "&" + alternativeRoute + "&" + avoid + "&" + language;
            url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + para + "&" + dirMode + "&key=YOUR_GOOGLE_API_KEY";
        }
        else {
            String[] fuelType = {"gasoline", "highgradegasoline", "diesel", "lpg" };
            String start = "start=" + curLoc.longitude + "," + curLoc.latitude;
            String goal = "goal=" + endLoc.longitude + "," + endLoc.latitude;
            String strVia = "waypoints=";
            if(v0Loc != null)
                strVia += v0Loc.longitude + "," + v0Loc.latitude + ",name=out_of_path" + "|";
            if(v1Loc != null && !v1Loc.equals(new LatLng(0, 0)))
                strVia += v1Loc.longitude + "," + v1Loc.latitude + "|";
            if(v2Loc != null && !v2Loc.equals(new LatLng(0, 0)))
                strVia += v2Loc.longitude + "," + v2Loc.latitude;
            // As with alternatives in the other branch, searchOption 0 requests three
            // colon-separated options, any other value only traoptimal.
            String option = (searchOption == 0) ? "option=" + "traoptimal:trafast:traavoidtoll" : "option=" + "traoptimal";
            // The car type index is zero-based but sent one-based: index 0 becomes cartype=1.
            String carType = "cartype=" + (ImageButtonClickListener.clickCount_carTypeIndex + 1);
            // The index is capped at 3, so any larger value maps to the last entry, lpg.
            String fuelTypeOption = "fueltype=" + fuelType[Math.min(ImageButtonClickListener.clickCount_fuelTypeIndex, 3)];
            String fuelEfficiency = "mileage=" + ImageButtonClickListener.clickCount_fuelEfficiency;
            String language = "lang=" + Locale.getDefault().getLanguage();
            String para = start + "&" + goal + "&" + strVia + "&" + option + "&" + carType + "&" + fuelTypeOption + "&" + fuelEfficiency + "&" + language + "&";

            // When clickCount_naverDirectionSelect is 0 the first path is used; otherwise
            // mDirection5 decides, and since the next line flips it on every call, successive
            // requests alternate: first path, second path, first path.
            String sDirectionPath = (ImageButtonClickListener.clickCount_naverDirectionSelect == 0 || mDirection5) ? "/map-direction/v1/driving?" : "/map-direction-15/v1/driving?";
            mDirection5 = !mDirection5;
            url = "https://naveropenapi.apigw.ntruss.com" + sDirectionPath + para + "X-NCP-APIGW-API-KEY-ID=YOUR_NCP_KEY_ID&X-NCP-APIGW-API-KEY=YOUR_NCP_API_KEY";
        }

        return url;
    }    
    
    /**
     * Removes each drawn polyline from the map and resets mPolylines to null; calling it again
     * with nothing drawn does nothing.
     */
    public void clearPrevPolylines() {
        if( mPolylines != null ) {
            for( Polyline line : mPolylines ) {
                line.remove();
            }
            mPolylines.clear();
            mPolylines = null;
        }
    }
    
    /**
     * Checks run in order: network, then both endpoints, then the busy flag; each failing check
     * returns before mSyncNowRun is set, so only a started request locks out later ones until its
     * parse finishes.
     */
    public void getOverviewRoutes(LatLng curPoint, LatLng v1, LatLng v2, LatLng destPoint, LatLng v0, String taskType) {
        if(!mNetworkManager.haveNetworkConnection()) {
            if( !mActivity.isFinishing() ) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext,
                        R.string.network_fail_title, R.string.network_fail_content);
            }
            return;
        }

        if( curPoint == null || destPoint == null ) {
            if( !mActivity.isFinishing() ) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext,
                        R.string.search_fail_title, R.string.search_fail_content);
            }
            return;
        }
        if(mSyncNowRun) {
            return;
        }
        mSyncNowRun = true;

        mCurrTaskType = taskType;

        // off_path only when v0 is given on a breakedRouteSetup; every other combination parses as
        // new_detail.
        if( v0 != null && mCurrTaskType.equals("breakedRouteSetup")) {
            mParseTaskType = "off_path";
        }
        else {
            mParseTaskType = "new_detail";
        }

        // clean previous result
        clearPrevPolylines();

        // Getting URL to the directions API
        String url = "";
        // newSearch builds with searchOption 0 (alternatives), breakedRouteSetup with 1 (a single
        // route).
        if( mCurrTaskType == "newSearch" ) {
            url = getDirectionsUrl(curPoint, v1, v2, destPoint, v0, 0);
        }
        else if( mCurrTaskType == "breakedRouteSetup" ) {
            url = getDirectionsUrl(curPoint, v1, v2, destPoint, v0, 1);
        }

        // Start downloading json data from the directions API
        DirectionDownloadTask task = new DirectionDownloadTask();
        task.execute(new String[] { url });
    }

    /**
     * Redraws one route from data already held: it needs a prior newSearch to have filled
     * mJSONObject and mRouteCards, does no network check and neither checks nor sets mSyncNowRun,
     * though the parse task clears it when done.
     */
    public void setupRouteDetails(int selectedRoute) {
        mCurrTaskType = "detailSetup";
        mSelectedRoute = selectedRoute;
        clearPrevPolylines();
        new DirectionParseTask().execute();
    }
}
