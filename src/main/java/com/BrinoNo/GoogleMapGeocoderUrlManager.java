/*
 * Turns a coordinate into address records by calling the Geocoding web endpoint off the main
 * thread, then returns the parsed list on the main thread. getPlaceInfoWithLatLng checks
 * connectivity, drops the call while a request is in flight, builds the URL and starts
 * GeocoderTask. doInBackground downloads and parses the JSON. onPostExecute clears the busy flag,
 * then either shows the failure dialog or calls the listener. componentName is the lookup used for
 * every per-type address field.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reverse geocoding with the Google Geocoding API. Each result becomes a map with place_id,
 * formatted_address, place_type (its first type) and the names of its locality,
 * administrative_area_level_1, first political and country components ("" when absent). Only a
 * non-empty list reaches the listener; anything else shows the failure dialog.
 */
public class GoogleMapGeocoderUrlManager {
    private static final String TAG = "GeocoderUrlManager";

    private Activity mActivity;
    private Context mContext;
    private networkManager mNetworkManager;
    private GoogleMapGeocoderUrlTaskFinishListener mTaskFinishListener;
    /**
     * Set when a task starts and cleared in onPostExecute; while it is true, new lookup requests
     * are dropped, not queued.
     */
    private boolean mSyncNowRun;

    public interface GoogleMapGeocoderUrlTaskFinishListener {
        /**
         * Receives only a non-empty list, on the main thread through onPostExecute.
         */
        void GooleMapGeocoderUrlTaskFinishCallback(List<HashMap<String, String>> list);
    }

    public GoogleMapGeocoderUrlManager(Activity activity, Context context, GoogleMapGeocoderUrlTaskFinishListener listener) {
        this.mActivity = activity;
        this.mContext = context;
        this.mTaskFinishListener = listener;
        this.mNetworkManager = new networkManager(context);
        this.mSyncNowRun = false;
    }

    /* resultType, when not empty, narrows the answer to that Geocoding result_type */
    private String getGeocoderUrl(LatLng latLng, String resultType) {
        // Example: (37.5, 127.0) with resultType "" gives
        // "...json?latlng=37.5,127.0&language=xx&key=...", and with "locality" adds
        // "&result_type=locality" before the language. resultType must not be null, since isEmpty
        // is called on it. The language comes from the device's default locale.
        return "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude
                + (resultType.isEmpty() ? "" : "&result_type=" + resultType)
                + "&language=" + Locale.getDefault().getLanguage()
                + "&key=" + mContext.getResources().getString(R.string.google_place_key);
    }

    public void getPlaceInfoWithLatLng(LatLng latLng, String resultType) {
        // With no connection, no task starts and mSyncNowRun stays as it was; the dialog is
        // skipped if the activity is already closing.
        if (!mNetworkManager.haveNetworkConnection()) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            }
            return;
        }
        if (mSyncNowRun) return;
        // The flag is raised before execute so that a second call made before the task ends is
        // ignored.
        mSyncNowRun = true;
        new GeocoderTask().execute(getGeocoderUrl(latLng, resultType));
    }

    private class GeocoderTask extends AsyncTask<String, Void, List<HashMap<String, String>>> {
        @Override
        protected List<HashMap<String, String>> doInBackground(String... url) {
            // Created before the request so that any failure still returns a list; an exception
            // partway through the loop keeps the places parsed so far.
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url[0]).openConnection();
                // Each timeout is 10 s; hitting either one throws, so the caught path returns the
                // list as it stands.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();
                InputStream iStream = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();

                JSONObject jObject = new JSONObject(sb.toString());
                // A reply with no "results" array yields an empty list, which leads to the failure
                // dialog.
                JSONArray jResults = jObject.optJSONArray("results");
                for (int i = 0; jResults != null && i < jResults.length(); i++) {
                    JSONObject jResult = jResults.getJSONObject(i);
                    HashMap<String, String> place = new HashMap<String, String>();
                    place.put("place_id", jResult.optString("place_id", "no-data"));
                    place.put("formatted_address", jResult.optString("formatted_address", "no-data"));
                    JSONArray jTypes = jResult.optJSONArray("types");
                    // Only the first entry of "types" is kept; a result with no types gets "".
                    place.put("place_type", jTypes == null ? "" : jTypes.optString(0, ""));
                    JSONArray jComponents = jResult.optJSONArray("address_components");
                    place.put("locality", componentName(jComponents, "locality"));
                    place.put("adminLevel_1", componentName(jComponents, "administrative_area_level_1"));
                    // componentName takes the first match, so "political" can name the same
                    // component as "locality" or "country" when that component carries both types.
                    place.put("political", componentName(jComponents, "political"));
                    place.put("country", componentName(jComponents, "country"));
                    list.add(place);
                }
            } catch (Exception e) {
                // Network, HTTP and JSON errors are only logged here; the caller sees them as an
                // empty or short list.
                Log.d(TAG, "Geocoder fail : " + e);
            } finally {
                // Runs on success and on failure, so the connection is released either way.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> list) {
            // Cleared before the dialog or callback, so either of them can start a new lookup.
            mSyncNowRun = false;
            if (list.isEmpty()) {
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.place_detail_fail_title, R.string.place_detail_fail_content);
                }
                return;
            }
            if (BuildConfig.DEBUG) Log.i(TAG, "Geocoder results : " + list.size());
            mTaskFinishListener.GooleMapGeocoderUrlTaskFinishCallback(list);
        }
    }

    // The long name of the first component carrying the type, or "".
    private static String componentName(JSONArray jComponents, String type) {
        for (int i = 0; jComponents != null && i < jComponents.length(); i++) {
            JSONObject jComponent = jComponents.optJSONObject(i);
            JSONArray jTypes = jComponent.optJSONArray("types");
            for (int t = 0; jTypes != null && t < jTypes.length(); t++) {
                // Example: components [{long_name:"Seoul", types:["locality","political"]}] with
                // type "political" returns "Seoul"; if no component matches, the loops end and ""
                // is returned.
                if (type.equals(jTypes.optString(t))) return jComponent.optString("long_name", "");
            }
        }
        return "";
    }
}
