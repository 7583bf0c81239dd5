/*
 * Turns a LatLng into an address by asking Nominatim's reverse endpoint on an AsyncTask and
 * handing the parsed result to a listener. getAddressFromNominatim checks the connection, cancels
 * any running task through cancelNominatimTask, then starts a NominatimDownloadTask with the URL
 * from getNominatimUrl. doInBackground returns the raw JSON or null, and onPostExecute parses it
 * on the main thread. mNominatimDownloadTask is their shared state: it holds the running task and
 * is cleared both on cancel and when that same task finishes.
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
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reverse geocoding with OpenStreetMap's Nominatim. The listener gets the full address (or
 * "no-data") and the place's own name or road (or "no-data"); a failed download reports "fail" and
 * a cancelled one "cancel". A new request replaces one still running.
 */
public class NominatimUrlManager {
    private static final String TAG = "NominatimUrlManager";

    private Activity mActivity;
    private Context mContext;
    private networkManager mNetworkManager;
    private downloadFinishListener mDefaultListener;
    /**
     * The task still running, or null. A new request cancels it first, so a replaced task that has
     * not finished reports "cancel" to its own listener instead of a result.
     */
    public NominatimDownloadTask mNominatimDownloadTask = null;

    public interface downloadFinishListener {
        void downloadFinished(LatLng latLng, String fullAddress, String extra);
        void downloadFailOrCancelled(String reason);
    }

    public NominatimUrlManager(Activity activity, Context context, downloadFinishListener listener) {
        this.mActivity = activity;
        this.mContext = context;
        this.mDefaultListener = listener;
        this.mNetworkManager = new networkManager(context);
    }

    private String getNominatimUrl(LatLng latLng) {
        // The coordinates go in as Java double text, and the device's language code (for example
        // "en") goes in as accept-language, so the address comes back in that language where
        // Nominatim has it.
        return "https://nominatim.openstreetmap.org/reverse?format=json&lat=" + latLng.latitude + "&lon=" + latLng.longitude
                + "&accept-language=" + Locale.getDefault().getLanguage();
    }

    /* A null listener means the one given to the constructor */
    public void getAddressFromNominatim(LatLng latLng, downloadFinishListener listener) {
        downloadFinishListener target = (listener != null) ? listener : mDefaultListener;
        // With no connection the failure is reported at once and any running task is left alone,
        // because the cancel below is not reached.
        if (!mNetworkManager.haveNetworkConnection()) {
            if (target != null) target.downloadFailOrCancelled("fail");
            return;
        }
        cancelNominatimTask();
        mNominatimDownloadTask = new NominatimDownloadTask(latLng, target);
        mNominatimDownloadTask.execute(getNominatimUrl(latLng));
    }

    public void cancelNominatimTask() {
        if (mNominatimDownloadTask != null) {
            mNominatimDownloadTask.cancel(true);
            mNominatimDownloadTask = null;
        }
    }

    public class NominatimDownloadTask extends AsyncTask<String, Void, String> {
        private final LatLng mLatLng;
        private final downloadFinishListener mListener;

        NominatimDownloadTask(LatLng latLng, downloadFinishListener listener) {
            this.mLatLng = latLng;
            this.mListener = listener;
        }

        // null means the download failed.
        @Override
        protected String doInBackground(String... url) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url[0]).openConnection();
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                // Nominatim's usage policy asks every client to name itself.
                urlConnection.setRequestProperty("User-Agent", mContext.getPackageName());
                urlConnection.connect();
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                InputStream iStream = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // The loop also stops once cancel(true) has been called, so a cancelled read ends
                // early. AsyncTask then passes its partial text to onCancelled and skips
                // onPostExecute.
                while ((line = br.readLine()) != null && !isCancelled()) {
                    sb.append(line);
                }
                br.close();
                return sb.toString();
            } catch (Exception e) {
                Log.d(TAG, "Nominatim download fail : " + e);
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }

        @Override
        protected void onCancelled(String result) {
            if (mListener != null) mListener.downloadFailOrCancelled("cancel");
        }

        @Override
        protected void onPostExecute(String result) {
            // The field is cleared only while it still points at this task, so a finishing task
            // cannot forget a newer one started in its place.
            if (mNominatimDownloadTask == this) mNominatimDownloadTask = null;
            if (mListener == null) return;
            if (result == null) {
                mListener.downloadFailOrCancelled("fail");
                return;
            }
            String fullAddress = "no-data";
            String extra = "no-data";
            try {
                JSONObject jObject = new JSONObject(result);
                // For {"display_name":"A","address":{"road":"B"}} with no "name", fullAddress is
                // "A" and extra falls back to the road "B". With neither a name nor a road, extra
                // becomes "no-data".
                fullAddress = jObject.optString("display_name", "no-data");
                JSONObject jAddress = jObject.optJSONObject("address");
                extra = jObject.optString("name", "");
                if (extra.isEmpty() && jAddress != null) extra = jAddress.optString("road", "");
                if (extra.isEmpty()) extra = "no-data";
            } catch (Exception e) {
                mListener.downloadFailOrCancelled("fail");
                return;
            }
            if (BuildConfig.DEBUG) Log.i(TAG, "Nominatim : " + fullAddress + " / " + extra);
            mListener.downloadFinished(mLatLng, fullAddress, extra);
        }
    }
}
