/*
 * Runs a nearby-place search around a map origin and draws one marker per place found.
 * getNearbyPlaces checks its guards, saves the request in fields, builds a Places Nearby Search
 * URL and starts DownloadNearbyTask. That task's onPostExecute starts ParseNearbyTask with the raw
 * JSON, and its onPostExecute deducts points, adds distance, direction and type to each place's
 * map, places the markers and calls the listener. mOrigin, mType and mPageTokenReturned carry
 * state from the request into the tasks, and mSyncNowRun blocks a second request until the chain
 * ends.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GoogleMapNearbyUrlManager {

    /**
     * Replaced on every getNearbyPlaces call, and called only when a search yields at least one
     * place.
     */
    public GoogleMapNearbyUrlTaskFinishListener mTaskFinishListener;
    /**
     * Markers from the most recent successful search, built fresh in
     * ParseNearbyTask.onPostExecute; null before any search and after clearPrevNearbyMarkers.
     */
    protected ArrayList<Marker> mNearbyMarkers;
    private GoogleMap Gmap;
    private Activity mActivity;
    private Context mContext;
    private networkManager mNetworkManager;

    private List<HashMap<String,String>> mNearbyHashmapResult;
    private String mPageTokenPassed;
    /**
     * One-element out-parameter that the parser fills with the next page token; a new array is
     * made for each parse, and element 0 goes to the listener.
     */
    private String mPageTokenReturned[];
    /**
     * Distance in metres from mOrigin to the last place processed; reset to 0 for each new
     * request.
     */
    private double mDistance;

    /**
     * Keyed by the same type string passed to getNearbyPlaces and kept in mType; value is {marker
     * icon drawable, plate color}, read only for the single type of the current search.
     */
    private HashMap<String,int[]> mNearbyIconAndColorHashmap;

    private static final String TAG = "NearbyUrlManager";
    private boolean mSyncNowRun;

    private LatLng mOrigin;
    private int mRadius;
    private String mType;
    private String mKeyword;

    private JSONObject mJSONObject;

    /**
     * Once the static consume count reaches this value, getNearbyPlaces refuses every search with
     * a suspension notice.
     */
    private final int NEARBY_SEARCH_SERVICE_PENDING = 1000;

    public GoogleMapNearbyUrlManager(Activity activity, Context context, GoogleMap googleMap, GoogleMapNearbyUrlTaskFinishListener gtfl) {

        mActivity   = activity;
        mContext = context;
        Gmap = googleMap;
        mNearbyMarkers = null;
        mTaskFinishListener = gtfl;
        mNetworkManager = new networkManager(mContext);
        mSyncNowRun = false;

        mOrigin = null;
        mRadius = 0;
        mType = null;
        mKeyword = null;
        mPageTokenPassed = null;
        mDistance = 0;

        /* Register Icon Res for Marker and color for plate */
        mNearbyIconAndColorHashmap = new HashMap<>();
        mNearbyIconAndColorHashmap.put("gas_station", new int[]{R.drawable.gas_station,R.color.colorGas});
        mNearbyIconAndColorHashmap.put("restaurant", new int[]{R.drawable.restaurant,R.color.colorRestaurant});
        mNearbyIconAndColorHashmap.put("shopping_mall", new int[]{R.drawable.mart,R.color.colorMart});
        mNearbyIconAndColorHashmap.put("hospital", new int[]{R.drawable.hospital,R.color.colorHospital});
        mNearbyIconAndColorHashmap.put("parking", new int[]{R.drawable.parking,R.color.colorParking});
        mNearbyIconAndColorHashmap.put("lodging", new int[]{R.drawable.hotel,R.color.colorHotel});
        mNearbyIconAndColorHashmap.put("bank", new int[]{R.drawable.bank_atm,R.color.colorBank});
        mNearbyIconAndColorHashmap.put("car_repair", new int[]{R.drawable.repair,R.color.colorRepair});
        mNearbyIconAndColorHashmap.put("cafe", new int[]{R.drawable.cafe,R.color.colorCafe});
        mNearbyIconAndColorHashmap.put("bar", new int[]{R.drawable.bar,R.color.colorBar});
        mNearbyIconAndColorHashmap.put("school", new int[]{R.drawable.school,R.color.colorSchool});
        mNearbyIconAndColorHashmap.put("local_government_office", new int[]{R.drawable.local_government,R.color.colorGovernment});
        mNearbyIconAndColorHashmap.put("more", new int[]{R.drawable.more_horizon,R.color.colorMore});

    }

    /**
     * Builds one marker bitmap from three drawables tinted with SRC_IN, so each keeps its shape's
     * alpha but takes a single color. The bottom and middle layers fill the bottom layer's full
     * size, and the top icon is scaled to 38% of it, centered, then raised by an eighth of the
     * height. Example: a 100x120 bottom layer gives a lift of 15, an icon of 38x45 and bounds left
     * 31, top 22, right 69, bottom 67.
     */
    private BitmapDescriptor createMergedBitmapDescriptor(int idTopLayer, int idMiddleLayer, int idBottomLayer, int colorTopLayer, int colorMiddleLayer, int colorBottomLayer) {

        Drawable topLayerImage = mContext.getResources().getDrawable(idTopLayer);
        Drawable middleLayerImage = mContext.getResources().getDrawable(idMiddleLayer);
        Drawable bottomLayerImage = mContext.getResources().getDrawable(idBottomLayer);
        int topLayerColor = mContext.getResources().getColor(colorTopLayer);
        int middleLayerColor = mContext.getResources().getColor(colorMiddleLayer);
        int bottomLayerColor = mContext.getResources().getColor(colorBottomLayer);

        // mutate() gives each drawable its own state, so the tint does not carry over to other
        // drawables loaded from the same resource.
        topLayerImage.mutate().setColorFilter(topLayerColor, PorterDuff.Mode.SRC_IN);
        middleLayerImage.mutate().setColorFilter(middleLayerColor, PorterDuff.Mode.SRC_IN);
        bottomLayerImage.mutate().setColorFilter(bottomLayerColor, PorterDuff.Mode.SRC_IN);

        int wBottomLayer = bottomLayerImage.getIntrinsicWidth();
        int hBottomLayer = bottomLayerImage.getIntrinsicHeight();

        int incTransparentPixelsBottom = (int)(hBottomLayer * 0.125); // Transparent Bitmap Bottom Size
        int scaleWidth = (int)(wBottomLayer * 0.38f); // 38% of bottomLayer image
        int scaleHeight = (int)(hBottomLayer * 0.38f); // 38% of bottomLayer image
        int left = (wBottomLayer - scaleWidth) / 2; // topLayer image is centered
        int top = (hBottomLayer - scaleHeight) / 2 - incTransparentPixelsBottom; // topLayer image is centered
        // Works out to left + scaleWidth, so the icon's drawn width equals the 38% scale; bottom
        // likewise equals top + scaleHeight.
        int right = (int)(wBottomLayer * 0.38) + (wBottomLayer - (int)(wBottomLayer * 0.38)) / 2;
        int bottom = (int)(hBottomLayer * 0.38) + (hBottomLayer - (int)(hBottomLayer * 0.38)) / 2 - incTransparentPixelsBottom;

        bottomLayerImage.setBounds(0, 0, wBottomLayer, hBottomLayer);
        // The middle layer gets the bottom layer's bounds, so it is stretched to that size
        // whatever its own intrinsic size.
        middleLayerImage.setBounds(0, 0, wBottomLayer, hBottomLayer);
        topLayerImage.setBounds(left, top, right, bottom);

        Bitmap bitmap = Bitmap.createBitmap(bottomLayerImage.getIntrinsicWidth(),
                bottomLayerImage.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bottomLayerImage.draw(canvas);
        middleLayerImage.draw(canvas);
        topLayerImage.draw(canvas);
        return (BitmapDescriptorFactory.fromBitmap(bitmap));

    }

    /**
     * Returns the whole response body as one string. Any failure, including a connect or read
     * lasting past 10 seconds, leaves as an IOException, and finally closes the stream and
     * disconnects on both paths.
     */
    private String downloadUrl(String strUrl) throws IOException {

        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine drops line terminators, so the joined body has no newlines, which JSON
            // parsing does not need.
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            e.toString();
            throw new IOException(e);
        }finally{
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return data;
    }

    /**
     * Builds the request URL with parameters in a fixed order: location, rankby (radius only with
     * prominence), types, keyword, language, sensor, key and pagetoken. Some app types are widened
     * into pipe-joined lists of Places types; for example "bank" becomes "bank|atm", while types
     * with no branch, such as "cafe", pass through as given.
     */
    private String getNearbyUrl(LatLng origin, int radius, boolean givemeDistance,
                                      String placetype, String keyword, String passingPageNum) {

        /** 1. Search Method
         *
         *  -> 1. rankby=distance (if places are ranked by distance, no radius param is added)
         *  -> 2. rankby=prominence with radius
         * */

        String tempPlacetype;

        if (placetype.equals("restaurant")){
            tempPlacetype = "restaurant|food|meal_delivery|meal_takeaway";
        }
        else if (placetype.equals("shopping_mall")){
            tempPlacetype = "shopping_mall|store|supermarket|home_goods_store|clothing_store|convenience_store|department_store|furniture_store|pet_store";
        }
        else if (placetype.equals("hospital")){
            tempPlacetype = "hospital|pharmacy";
        }
        else if (placetype.equals("lodging")){
            tempPlacetype = "lodging|rv_park";
        }
        else if (placetype.equals("bank")){
            tempPlacetype = "bank|atm";
        }
        else if (placetype.equals("car_repair")){
            tempPlacetype = "car_repair|car_wash";
        }
        else {
            tempPlacetype = placetype;
        }

        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";
        String commonParam = "key=YOUR_API_KEY&";
        String nextPageParam = "pagetoken=" + passingPageNum;
        String requestedParam = "";

        // For an origin of 37.5, 127.0 this yields "location=37.5,127.0&".
        String var_origin = "location=" + origin.latitude + ","+origin.longitude+"&";

        // With distance ranking the radius is left out; otherwise a radius of 1500 gives
        // "rankby=prominence&radius=1500&".
        String var_rankby = (givemeDistance)? "rankby=distance&" :
                "rankby=prominence&radius=" + Integer.toString(radius) +"&";

        String var_placetype = "types=" + tempPlacetype + "&";
        String var_keyword = "keyword=" + keyword +"&";
        // Takes the device locale's language code, such as "en", so result names come back in that
        // language.
        String var_language = "language=" + Locale.getDefault().getLanguage() + "&";
        String var_sensor = "sensor=true&";


        requestedParam = var_origin+var_rankby+var_placetype+var_keyword+var_language+var_sensor;

        /** 2. Page Token
         *
         *  The page token passed is the one returned by the previous query, if any.
         * */

        String Final_query = url+requestedParam+commonParam+nextPageParam;

        return Final_query;

    }

    /**
     * Removes each marker from the map and then drops the list, so a later call does nothing until
     * a new search fills it again.
     */
    public void clearPrevNearbyMarkers() {

        if (mNearbyMarkers != null ) {

            Iterator<Marker> mIter = mNearbyMarkers.iterator();

            while (mIter.hasNext()) {
                Marker nextMarker = mIter.next();
                nextMarker.remove();
            }

            mNearbyMarkers = null;

        }
    }

    /**
     * Guards run in this order: network, origin, suspension threshold, remaining points (checked
     * only when the consume count is nonzero), then the busy flag. Each of the first four shows a
     * dialog unless the activity is finishing, and every guard returns before any field changes.
     * With bExpandRadius false the earlier markers stay on the map.
     */
    public void getNearbyPlaces(LatLng Porigin, int Pradius, boolean PgivemeDistance,
                                String Pplacetype, String Pkeyword, String PpassingPageNum, boolean bExpandRadius,
                                GoogleMapNearbyUrlTaskFinishListener gtfl) {

        mTaskFinishListener = gtfl;

        if (!mNetworkManager.haveNetworkConnection()) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity,mContext, R.string.network_fail_title, R.string.network_fail_content);
            }
            return;
        }

        if (Porigin == null) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity,mContext, R.string.nearby_fail_title, R.string.nearby_fail_content);
            }
            return;
        }

        if (ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch >= NEARBY_SEARCH_SERVICE_PENDING) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity,mContext, R.string.notice_activity_title, R.string.translation_temporarily_suspend);
            }
            return;
        }

        // A consume count of zero makes the search free, so the point balance is checked only when
        // a search costs something.
        if (ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch != 0) {
            if(MainActivity.mFBUserCurrPoint <= 0) {
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity,mContext, R.string.reward_point_title, R.string.reward_point_content);
                }
                return;
            }
        }

        // Ignore new requests while a previous search is still running
        if (mSyncNowRun) {
            return;
        }
        else {
            // The flag is set before the fields below are overwritten, because onPostExecute reads
            // mOrigin and mType when the task finishes. Every end of the chain resets it: the
            // empty-result branch and the end of onPostExecute.
            mSyncNowRun = true;
        }

        mOrigin = Porigin;
        mRadius = Pradius;
        mType = Pplacetype;
        mKeyword = Pkeyword;
        mPageTokenPassed = PpassingPageNum;
        mDistance = 0;

        if (bExpandRadius)  // clean previous Marker
            clearPrevNearbyMarkers();

        // Built from the fields just assigned, so the URL and the later marker pass use the same
        // origin and type.
        String finalUrl = getNearbyUrl(mOrigin, mRadius, PgivemeDistance, mType, mKeyword, mPageTokenPassed);
        String[] dataTransfer = new String[1];
        dataTransfer[0] = finalUrl;

        DownloadNearbyTask DownloadNearbyTask = new DownloadNearbyTask();
        DownloadNearbyTask.execute(dataTransfer);

    }

    /**
     * On any download failure doInBackground returns the empty string, which then fails JSON
     * parsing in ParseNearbyTask and ends in the no-result dialog.
     */
    private class DownloadNearbyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(true);
            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);

        }

        // Invoked by execute() method of this object
        @Override
        protected String doInBackground(String... url) {

            String data = "";
            try{
                data = downloadUrl(url[0]);
            }catch(Exception e){
                e.printStackTrace();
            }
            return data;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The bar is hidden here and shown again at once by ParseNearbyTask.onPreExecute.
            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
            ParseNearbyTask parserTask = new ParseNearbyTask();
            parserTask.execute(result);

        }

    }


    /**
     * Parses the JSON off the UI thread and returns null when parsing throws; the marker work
     * stays in onPostExecute because it touches the map.
     */
    private class ParseNearbyTask extends AsyncTask<String, Integer, List<HashMap<String,String>>> {

        JSONObject jObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(true);
            PlaceRouteDriveManager.mNearbyProgressBar.setProgress(0);
            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);
        }

        // Invoked by execute() method of this object
        @Override
        protected  List<HashMap<String,String>> doInBackground(String... jsonData) {

            List<HashMap<String,String>> places = null;
            NearbyJSONParser NearbyJSONParser = new NearbyJSONParser();

            try{
                jObject = new JSONObject(jsonData[0]);

                // Starts parsing data
                mPageTokenReturned = new String[1];
                // The parser returns the place maps and writes the next page token into element 0
                // of the array it is given.
                places = NearbyJSONParser.parse(jObject, mPageTokenReturned);
            }catch(Exception e){
                e.toString();
                e.printStackTrace();
            }
            return places;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(List<HashMap<String,String>> list){

            // Deduction Current Medal
            if (ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch != 0) {
                // Points are taken before the empty-result check, so a search that finds nothing
                // still costs them; a count of 2 calls userPointDown(-2).
                MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch);
            }

            // Null means the download or the parse failed. This branch and the end of this method
            // both clear mSyncNowRun, so a new search can start.
            if(list == null || list.size() == 0){

                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity,mContext, R.string.nearby_fail_title, R.string.nearby_fail_content);
                }
                mSyncNowRun = false;
                return;
            }

            mNearbyMarkers = new ArrayList<Marker>();

            // One bitmap is made per search and shared by all its markers: a white icon for the
            // type, a base in the type's color and a white border.
            int iconText = mNearbyIconAndColorHashmap.get(mType)[0];
            int colorRes = mNearbyIconAndColorHashmap.get(mType)[1];
            BitmapDescriptor wonBitmap = createMergedBitmapDescriptor(iconText,
                    R.mipmap.nearby_marker_base,
                    R.mipmap.nearby_marker_border,
                    R.color.colorWhite,
                    colorRes,
                    R.color.colorWhite);

            // Traversing through the list of HashMaps
            for(int i=0;i<list.size();i++){

                // Creating a marker
                MarkerOptions markerOptions = new MarkerOptions();

                // Getting a Place from the places list
                HashMap<String, String> hmPlace = list.get(i);

                // Getting name
                String name = hmPlace.get("place_name");
                String vicinity = hmPlace.get("vicinity");
                float rating = Float.parseFloat(hmPlace.get("rating"));  // if you want rating, you must change Marker to Custom Marker or Add extra Snippet pop up

                // Getting latitude of the place
                double lat = Double.parseDouble(hmPlace.get("lat"));

                // Getting longitude of the place
                double lng = Double.parseDouble(hmPlace.get("lng"));

                LatLng latLng = new LatLng(lat, lng);  // searched place, latlng !!
                // Great-circle distance in metres from the search origin, saved as a string under
                // "distance" in the place's own map.
                mDistance = SphericalUtil.computeDistanceBetween(mOrigin, latLng);  // Generally, We don't care altitude in any map
                list.get(i).put("distance", String.valueOf(mDistance));

                // Setting Direction to map search results

                double azimuth = bearingCalculator.getBearing(mOrigin, latLng);

                // Shifting by 22.5 degrees centers each 45-degree sector on its compass point, and
                // for bearings in [0, 360) the index falls in 0..7. Example: a bearing of 10 gives
                // -12.5, wrapped to 347.5, index 7; 30 gives 7.5, index 0; 100 gives 77.5, index
                // 1.
                azimuth = azimuth-22.5f;
                if(azimuth<0){
                    azimuth += 360f;
                }

                list.get(i).put("direction", PlaceBottomSheetManager.mDirectionStr[(int)(azimuth/45f)]);

                // Setting the position for the marker

                markerOptions.position(latLng)
                        .title(name + " : " + vicinity)
                        .anchor(0.5f, 0.917f)
                        .zIndex(10.0f)
                        .icon(wonBitmap);

                // infoMap is the same object as the list element, so the distance, direction and
                // nearby_type written here reach the listener through both the list and each
                // marker's tag.
                HashMap<String, String> infoMap = list.get(i);
                infoMap.put("nearby_type", mType);

                // Placing a marker at the place's position
                Marker m = Gmap.addMarker(markerOptions);
                // The tag lets a marker click handler get the place's full map back.
                m.setTag(infoMap);

                // Adding Marker to Array, This array is single source of marker
                mNearbyMarkers.add(m);

            }

            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
            // Passes the origin and type saved at request time, the next page token for fetching
            // the following page, the enriched list and the new markers.
            mTaskFinishListener.GooleMapNearbyUrlTaskFinishCallback(mOrigin, mType, mPageTokenReturned[0], list, mNearbyMarkers);
            mSyncNowRun = false;

        }

        /**
         * The first value sets the progress; a second value, when given, makes the bar determinate
         * and sets it as the maximum.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {

            PlaceRouteDriveManager.mNearbyProgressBar.setProgress(progress[0]);

            if (progress.length > 1) {
                PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(false);
                PlaceRouteDriveManager.mNearbyProgressBar.setMax(progress[1]);
            }
        }

    }

    // Callback Interface
    public interface GoogleMapNearbyUrlTaskFinishListener {
        /**
         * Receives the search origin, the app-level place type, the next page token, the place
         * maps and their markers, in the same order as their index.
         */
        void GooleMapNearbyUrlTaskFinishCallback(LatLng result, String placetype, String pagetoken, List<HashMap<String,String>> list,
                                                 ArrayList<Marker> marker);
    }

}
