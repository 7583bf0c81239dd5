/*
 * Asks the public OSRM nearest service for road points near a position and publishes what it
 * finds. getRoadSnappedPoints checks connectivity, builds the query URL and starts
 * OsrmDownloadTask, which hands the downloaded text to OsrmParseTask. The parse step fills
 * mWaypoints, shifts close waypoints into a two-entry buffer of recent road points, and writes the
 * nearest road name and node ids into static fields of DriveInfoDisplaySpeechManager. mSyncNowRun
 * blocks new requests while a download is running. It is cleared when the download finishes or is
 * cancelled, before parsing completes.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.BrinoNo.OsrmNearestJSONParser.OsrmNearestWaypoint;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import org.json.JSONObject;

public class OsrmUrlManager{
    private static final String TAG = "TetraOSRMManager";
    private final static int TOTAL_SEARCH_NUMBER_OF_ROADPOINT = 3;
    /**
     * Static, so every instance shares this flag; it is read and written only through the three
     * synchronized methods below.
     */
    private static volatile Boolean mNewRoadFlag = false;
    /**
     * OSRM reports distances in metres. A waypoint under 55 enters the road-point buffer, and the
     * first waypoint must be under 38 for its name and nodes to be published.
     */
    private static final float MAX_DISTANCE_FOR_ROAD_NANE_CHANGE = 38;
    private static final float MAX_DISTANCE_FOR_ROAD_POINT = 55;
    private static final float ON_BEARING_FAR_OFFSET_DISTANCE = 77;
    private static final float ON_BEARING_NEAR_OFFSET_DISTANCE = 1;

    private Activity mActivity;
    private Context mContext;
    private networkManager mNetworkManager;
    private boolean mSyncNowRun;
    private Toast mToast;

    public GoogleMap mGmap;
    protected boolean mSearchTypeFlag, mDeviationFlag;
    protected ArrayList<OsrmNearestWaypoint> mWaypoints = null;
    protected List<Circle> mCurrentDriveCircles = null;
    protected float mRAWBearing;
    /**
     * Starts with two LatLng(0,0) entries and stays at two, because each accepted waypoint is
     * appended while the oldest entry is dropped.
     */
    protected List<LatLng> mSearchedRoadPointsBuffer;

    private final int NEAREST_COLOR_TABLE[] = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.GRAY, Color.WHITE};

    private OsrmDownloadTask mOsrmDownloadTask = null;

    public OsrmUrlManager(Activity activity, Context context, GoogleMap gmap) {
        this.mActivity = activity;
        this.mContext = context;
        this.mGmap = gmap;
        this.mNetworkManager = new networkManager(context);

        this.mRAWBearing = 0;
        this.mSearchTypeFlag = true;

        List<LatLng> pnts = Arrays.asList(new LatLng(0.0, 0.0),
                new LatLng(0.0, 0.0));
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject the add and remove done after parsing.
        this.mSearchedRoadPointsBuffer = new ArrayList<LatLng>(pnts);
        this.mSyncNowRun = false;
        this.mDeviationFlag = true;
        this.mOsrmDownloadTask = null;
        // The toast exists only if the activity was still live here, so later uses check it for
        // null.
        if (!this.mActivity.isFinishing()) {
            this.mToast = ToastCompat.makeText(this.mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }
    }

    private String getOsrmNearestURL(LatLng origin, float bearing, int angle, int radius, int number) {
        // OSRM takes coordinates as longitude,latitude, so LatLng(52.5, 13.4) becomes
        // "13.4,52.5?".
        String str_origin = origin.longitude + "," + origin.latitude + "?";
        // The bearing is truncated, not rounded: 271.9 with angle 45 gives "bearings=271,45&".
        String str_bearing = "bearings=" + (int)bearing + "," + angle + "&";
        String str_radius = "radiuses=" + radius + "&";
        String str_number = "number=" + number + "&";

        String url = "https://router.project-osrm.org/nearest/v1/driving/" + str_origin + str_bearing + str_radius + str_number + "approaches=curb&generate_hints=false";

        Log.d(TAG, "########################  OSRM URL : " + url);
        return url;
    }

    public void cancelOsrmTask() {
    	if (mOsrmDownloadTask != null) {
    		mOsrmDownloadTask.cancel(true);
    	}
    }

    protected synchronized boolean getNewRoadFlag() {
        return mNewRoadFlag;
    }

    /**
     * Returns doing nothing when the device is offline (showing a toast if it can) or when a
     * download is already running. Otherwise it records the raw bearing and starts a fresh
     * download task.
     */
    public void getRoadSnappedPoints(LatLng originLatLng, float bearing, int angle, int radius, int number) {
        if (!mNetworkManager.haveNetworkConnection()) {
            if (!this.mActivity.isFinishing() && this.mToast != null) {
                this.mToast.setText(this.mContext.getResources().getString(R.string.network_fail_content));
                this.mToast.show();
            }
            return;
        }
        // The flag is cleared after the download finishes or on cancel.
        if (mSyncNowRun) return;
        mSyncNowRun = true;
        this.mRAWBearing = bearing;
        this.mOsrmDownloadTask = new OsrmDownloadTask();
        this.mOsrmDownloadTask.execute(getOsrmNearestURL(originLatLng, bearing, angle, radius, number));
    }

    protected synchronized void resetNewRoadFlag() {
        mNewRoadFlag = false;
    }

    protected synchronized void setNewRoadFlag() {
        mNewRoadFlag = true;
    }

    private class OsrmDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing both fields lets the next getRoadSnappedPoints call start a new download,
            // since onPostExecute does not run for a cancelled task.
            mOsrmDownloadTask = null;
            mSyncNowRun = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            String data = "";

            // A task cancelled before it starts returns the empty string at once, and onCancelled
            // runs in place of onPostExecute, so nothing is parsed.
            if (isCancelled()) {
                return data;
            }

            InputStream iStream = null;
            HttpURLConnection urlConnection = null;
            try {
                URL myUrl = new URL(url[0]);

                urlConnection = (HttpURLConnection) myUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);

                urlConnection.connect();
                // For a non-200 status the error body is read instead, so the service's error text
                // goes on to parsing like a normal reply.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    iStream = urlConnection.getErrorStream();

                } else {
                    iStream = urlConnection.getInputStream();
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    // Checking after each line lets cancel(true) stop a long read early; the
                    // partial text is then thrown away and data stays empty.
                    if (isCancelled()) break;
                }

                if (!isCancelled()) {
                    data = sb.toString();
                    br.close();
                } else {
                    iStream.close();
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // If anything fails before the text is copied, data stays the empty string, which
                // the parse task turns into a null mWaypoints.
                Log.d(TAG, "OSRM downloadURL Task HTTP FAIL FAIL FAIL." + e.getMessage());
                e.toString();
            } finally {
                try {
                    if (iStream != null) iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) urlConnection.disconnect();
            }
            Log.d(TAG, "OSRM Data : " + data);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing runs in a second task. mSyncNowRun is cleared straight away, so a new
            // download may start while this parse is still running.
            new OsrmParseTask().execute(result);
            mSyncNowRun = false;
        }
    }
    private class OsrmParseTask extends
            AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected Void doInBackground(String... jsonData) {
            JSONObject jObject;

            try {
                // Empty or non-JSON data throws here; mWaypoints is then cleared so no earlier
                // list is applied again.
                jObject = new JSONObject(jsonData[0]);
                OsrmNearestJSONParser parser = new OsrmNearestJSONParser();
                parser.parseOsrmNearest(jObject);

                // The new list replaces the previous one rather than being merged with it.
                mWaypoints = parser.waypoints;

            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
                mWaypoints = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Failed or empty parses leave the buffer, the search-type toggle and the published
            // road name as they were.
            if (mWaypoints == null) return;
            if (mWaypoints.size() == 0) return;

            for (OsrmNearestWaypoint waypoint : mWaypoints) {
                // Each accepted waypoint shifts the buffer by one. With buffer [A, B], one close
                // waypoint C gives [B, C]; two close waypoints D and E give [D, E].
                if (waypoint.Distance < MAX_DISTANCE_FOR_ROAD_POINT) {
                    mSearchedRoadPointsBuffer.add(waypoint.latLng);
                    mSearchedRoadPointsBuffer.remove(0);
                }
            }

            // Flipped once per non-empty result, whether or not any waypoint entered the buffer.
            mSearchTypeFlag = !mSearchTypeFlag;
            Log.d(TAG, "Number Of Waypoint : " + mWaypoints.size() + " Size Buffer : " + mSearchedRoadPointsBuffer.size() );

            // Only the first waypoint decides the published road name and node ids. When it is 38
            // or farther away, both are cleared so earlier values are not kept. The node list is
            // copied so later changes to the waypoint do not reach the shared field.
            if (mWaypoints.get(0).Distance < MAX_DISTANCE_FOR_ROAD_NANE_CHANGE) {
                DriveInfoDisplaySpeechManager.mOsrmStrRoadName = mWaypoints.get(0).Name;
                DriveInfoDisplaySpeechManager.mOsrmNearestNodeIds = new ArrayList<Double>(mWaypoints.get(0).Nodes);
                Log.d(TAG, "### OSRM Waypoint DISTANCE : " + mWaypoints.get(0).Distance);
            } else {
                DriveInfoDisplaySpeechManager.mOsrmStrRoadName = "";
                DriveInfoDisplaySpeechManager.mOsrmNearestNodeIds = null;
            }
        }
    }
}
