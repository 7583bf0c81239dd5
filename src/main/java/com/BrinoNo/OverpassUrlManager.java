/*
 * Looks up the ways that contain one node by querying the public Overpass API, and reports them to
 * a listener. getWayInformation checks connectivity and the busy flag, formats the node id and
 * starts DownloadTask, which fetches the reply through OverpassDownloadUrl. The reply text goes to
 * OverpassParseTask, which stores the parser's result in overpassWays and passes it on only when
 * it is non-empty. mSyncNowRun stays set from the start of a request until parsing ends, so calls
 * made in between are dropped, not queued.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

import org.json.JSONObject;

public class OverpassUrlManager {
    private static final String TAG = "TetraOverpassManager";

    private Activity mActivity;
    private Context mContext;
    private networkManager mNetworkManager;
    private boolean mSyncNowRun;
    private Toast mToast;

    /**
     * Reset to null at each request, so a failed parse, which never assigns it, cannot re-send the
     * previous result.
     */
    private ArrayList<OverpassWayInfoJSONParser.OverpassWayInfo> overpassWays = null;
    private OverpassWayInfoTaskFinishListener mTaskFinishListener;

    public interface OverpassWayInfoTaskFinishListener {
        void OverpassWayUrlTaskFinishCallback(ArrayList<OverpassWayInfoJSONParser.OverpassWayInfo> waypoints);
    }

    public OverpassUrlManager(Activity activity, Context context, OverpassWayInfoTaskFinishListener taskFinishListener) {
        this.mActivity = activity;
        this.mContext = context;
        this.mNetworkManager = new networkManager(context);
        this.mTaskFinishListener = taskFinishListener;
        this.mSyncNowRun = false;
        if (!this.mActivity.isFinishing()) {
            this.mToast = ToastCompat.makeText(this.mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }
    }

    /**
     * Returns the body text, or the empty string when any step before reading fails. Only closing
     * the stream in the finally block can throw IOException out of this method.
     */
    private String OverpassDownloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            urlConnection.connect();
            // The body of a non-200 response is returned like a normal one, and the parse step
            // decides what becomes of it.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                iStream = urlConnection.getErrorStream();
            } else {
                iStream = urlConnection.getInputStream();
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuilder sb = new StringBuilder();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            e.toString();
        } finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }

    private String getOverpassURLForWay(String nodes) {
        // For node 123456 the query becomes "[out:json];(node(123456););way(bn);out;", which asks
        // for every way that uses that node, returned as JSON.
        String str_nodes = "(node(" + nodes + "););";
        String way_request = "way(bn);";
        String output = "out;";

        String url = "https://overpass-api.de/api/interpreter?data=[out:json];" + str_nodes + way_request + output;

        Log.d(TAG, "########################  Overpass URL for query way info : " + url);
        return url;
    }


    public void getWayInformation(Double node) {
        if (!mNetworkManager.haveNetworkConnection()) {
            if (!this.mActivity.isFinishing() && this.mToast != null) {
                this.mToast.setText(this.mContext.getResources().getString(R.string.network_fail_content));
                this.mToast.show();
            }
            return;
        }
        if (mSyncNowRun) return;
        mSyncNowRun = true;
        overpassWays = null;

        // "%.0f" prints the id without a decimal point or exponent, so 1.23456789E8 becomes
        // "123456789".
        String node_str = String.format("%.0f", node);
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute(getOverpassURLForWay(node_str));
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            String data = "";

            try {
                // OverpassDownloadUrl already swallows request failures, so this catch only sees
                // an IOException from closing the stream, and data stays empty.
                data = OverpassDownloadUrl(url[0]);
            } catch (Exception e) {
                Log.d(TAG, "Overpass URL Background Task " + e.toString());
            }
            Log.d(TAG, "Overpass Data : " + data);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // mSyncNowRun stays set until parsing ends.
            OverpassParseTask parseTask = new OverpassParseTask();
            parseTask.execute(result);
        }
    }

    private class OverpassParseTask extends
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
                // An empty or non-JSON body throws here and overpassWays stays null, so the
                // listener is not called.
                jObject = new JSONObject(jsonData[0]);
                OverpassWayInfoJSONParser parser = new OverpassWayInfoJSONParser();
                overpassWays = parser.parseOverpassWay(jObject);

            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (overpassWays != null && overpassWays.size() != 0) {
                mTaskFinishListener.OverpassWayUrlTaskFinishCallback(overpassWays);
            }
            // Cleared even when nothing was delivered, so the next getWayInformation call can
            // start.
            mSyncNowRun = false;
        }
    }
}
