/*
 * Fetches the current weather or the forecast for a coordinate and hands the parsed result to a
 * listener. getWeatherInfoWithLatLng checks the network, the origin and the busy flag, builds the
 * URL and starts DownloadUrlTask. That task's onPostExecute reads mWeatherOrForecast, which was
 * stored before the download began, to choose ParserTask or ForecastParserTask. The chosen
 * parser's onPostExecute clears the busy flag and calls the matching listener method, or shows a
 * failure dialog. The progress bar is borrowed from a static field of another class, and the key
 * index is a static counter on ImageButtonClickListener, so both are shared beyond this instance.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.maps.model.LatLng;
import com.BrinoNo.WeatherCurrentJSONParser.weatherOWM;
import com.BrinoNo.WeatherForecastJSONParser.forecastOWM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Builds OpenWeatherMap request URLs, downloads the JSON in the background and passes the parsed
 * result to the listener. Only one request runs at a time. mSyncNowRun is the guard: it is true
 * from the start of a request until a parser task finishes.
 */
public class WeatherUrlManager {

    private final static String TAG = "WeatherUrlManager";

    //**********************************************************************************************
    // OPEN WEATHER MAP Key Number
    private static final int OWM_TOTAL_KEY_NUMBER = 21;

    //**********************************************************************************************
    // Weather Url Manager Object
    private final Activity mActivity;
    private final Context mContext;
    /**
     * DownloadUrlTask checks this reference before it touches the progress bar or starts a parser,
     * so that work is skipped once the activity is gone.
     */
    private final WeakReference<Activity> mWeakRefActivity;
    private final networkManager mNetworkManager;

    //**********************************************************************************************
    // Weather, Forecast Listener Object
    public WeatherForecastUrlTaskFinishListener mTaskFinishListener;
    /**
     * Chosen in the constructor from a static field of another class, so other code holding that
     * field sees the same bar shown and hidden here.
     */
    protected ProgressBar mProgressBar;

    //**********************************************************************************************
    // Request Weather, Forecast Object
    private boolean mSyncNowRun;
    /**
     * Holds "weather" or "forecast" for the request in flight. With any other value,
     * DownloadUrlTask starts no parser.
     */
    private String mWeatherOrForecast;
    private LatLng mOrigin;
    private JSONObject mJSONObject;

    //**********************************************************************************************
    // Open Weather Map API Key Array Object
    private String[] mOWM_Key_Array;

    //**********************************************************************************************
    public interface WeatherForecastUrlTaskFinishListener {
        /**
         * Called on the UI thread only after a parse gives a non-null result whose cityID is not
         * zero.
         */
        public void WeatherUrlTaskFinishCallback(weatherOWM weatherResult);
        public void ForecastUrlTaskFinishCallback(forecastOWM forecastResult);
    }

    /**
     * placeType must not be null, because equals is called on it. "my_place" selects the
     * nearby-route progress bar and any other value selects the place bottom-sheet bar.
     */
    public WeatherUrlManager(Activity activity, Context context, WeatherForecastUrlTaskFinishListener tCallback, String placeType) {
        mActivity = activity;
        mContext = context;
        mWeakRefActivity = new WeakReference<>(mActivity);
        mTaskFinishListener = tCallback;
        mNetworkManager = new networkManager(context);
        mSyncNowRun = false;

        if(placeType.equals("my_place")) {
            mProgressBar = PlaceRouteDriveManager.mNearbyProgressBar;
        } else {
            mProgressBar = PlaceBottomSheetManager.mPlaceWeatherLoadProgressBar;
        }

        // Fills indices 0 through 20, which is exactly OWM_TOTAL_KEY_NUMBER entries, so the
        // modulus in getWeatherUrl always lands on a filled slot.
        mOWM_Key_Array = new String[OWM_TOTAL_KEY_NUMBER];
        mOWM_Key_Array[0] = "YOUR_OWM_API_KEY_01";
        mOWM_Key_Array[1] = "YOUR_OWM_API_KEY_02";
        mOWM_Key_Array[2] = "YOUR_OWM_API_KEY_03";
        mOWM_Key_Array[3] = "YOUR_OWM_API_KEY_04";
        mOWM_Key_Array[4] = "YOUR_OWM_API_KEY_05";
        mOWM_Key_Array[5] = "YOUR_OWM_API_KEY_06";
        mOWM_Key_Array[6] = "YOUR_OWM_API_KEY_07";
        mOWM_Key_Array[7] = "YOUR_OWM_API_KEY_08";
        mOWM_Key_Array[8] = "YOUR_OWM_API_KEY_09";
        mOWM_Key_Array[9] = "YOUR_OWM_API_KEY_10";
        mOWM_Key_Array[10] = "YOUR_OWM_API_KEY_11";
        mOWM_Key_Array[11] = "YOUR_OWM_API_KEY_12";
        mOWM_Key_Array[12] = "YOUR_OWM_API_KEY_13";
        mOWM_Key_Array[13] = "YOUR_OWM_API_KEY_14";
        mOWM_Key_Array[14] = "YOUR_OWM_API_KEY_15";
        mOWM_Key_Array[15] = "YOUR_OWM_API_KEY_16";
        mOWM_Key_Array[16] = "YOUR_OWM_API_KEY_17";
        mOWM_Key_Array[17] = "YOUR_OWM_API_KEY_18";
        mOWM_Key_Array[18] = "YOUR_OWM_API_KEY_19";
        mOWM_Key_Array[19] = "YOUR_OWM_API_KEY_20";
        mOWM_Key_Array[20] = "YOUR_OWM_API_KEY_21";
    }

    //**********************************************************************************************
    // Download JSON of Weather OR Forecast in background

    private class DownloadUrlTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The bar is touched only while the activity is still reachable through the weak
            // reference.
            if(mWeakRefActivity.get() != null) {
                mProgressBar.setIndeterminate(true);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... url) {
            // If the download fails, the task returns "" instead of throwing. The parser's new
            // JSONObject("") then throws, leaves a null result, and ends in the failure dialog
            // that clears mSyncNowRun.
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch(Exception e) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Hidden unconditionally here, because the parser task shows it again in its own
            // onPreExecute.
            mProgressBar.setVisibility(View.GONE);

            if(mWeakRefActivity.get() != null) {
                // Parsing runs as a second AsyncTask started from the UI thread, so JSON work
                // stays off the main thread as well.
                if (mWeatherOrForecast.equals("weather")) {
                    ParserTask parserTask = new ParserTask();
                    parserTask.execute(result);
                } else if (mWeatherOrForecast.equals("forecast")) {
                    ForecastParserTask forecastParserTask = new ForecastParserTask();
                    forecastParserTask.execute(result);
                }
            }
        }
    }

    //**********************************************************************************************
    // Called from DownloadUrlTask.
    private String downloadUrl(String strUrl) throws IOException {
        // Returns "" when anything inside the try fails, because those exceptions are caught. Only
        // the close() in finally can still throw IOException.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{

            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.setConnectTimeout(10000);
            // Both timeouts are 10,000 ms, so a stalled connect or read gives up after 10 seconds.
            urlConnection.setReadTimeout(10000);

            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            // readLine drops line terminators, so the lines are joined with no separator. JSON
            // still parses because newlines are only whitespace there.
            StringBuffer sb  = new StringBuffer();

            String line = "";
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
        }finally{
            // The stream is closed and the connection released whether or not the read succeeded.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return data;
    }

    // Making Url For Open Weather Map
    private String getWeatherUrl(LatLng loc, String weatherOrForecastParam) {

        // The device language code is sent as is. The API takes "kr" for Korean, not "ko".
        String lang = Locale.getDefault().getLanguage();

        if (lang.equals("ko")) {
            lang = "kr";
        }

        String strWeatherOrForecast;
        // Any value other than "weather" selects the forecast endpoint.
        if(weatherOrForecastParam.equals("weather")) {
            strWeatherOrForecast = "https://api.openweathermap.org/data/2.5/weather?";
        } else {
            strWeatherOrForecast = "https://api.openweathermap.org/data/2.5/forecast?";
        }

        // For latitude 37.5 and longitude 127.0 this yields "lat=37.5&lon=127.0&", using Java's
        // default double-to-string form.
        String str_lat_lon = "lat=" + loc.latitude + "&" + "lon=" + loc.longitude + "&";
        String json_type = "mode=json&";
        String str_multi_lang = "lang=" + lang + "&";
        String str_unit_system = "units=metric&";
        // cnt=100 is sent for both endpoints, not only the forecast.
        String str_forecast_count = "cnt=100&";
        // The key is read at the current shared index before the counter advances. If the index is
        // 20, key 20 is used and the counter becomes (20 + 1) % 21 = 0.
        String str_api_key = "APPID=" + mOWM_Key_Array[ImageButtonClickListener.clickCount_owmKeyIndex];
        // Rotate through the API keys on every request
        ImageButtonClickListener.clickCount_owmKeyIndex = (ImageButtonClickListener.clickCount_owmKeyIndex + 1) % OWM_TOTAL_KEY_NUMBER;

        // The result has the form base +
        // "lat=…&lon=…&mode=json&lang=…&units=metric&cnt=100&APPID=…", with APPID last and no
        // trailing "&".
        String strUrl = strWeatherOrForecast + str_lat_lon + json_type + str_multi_lang + str_unit_system + str_forecast_count + str_api_key;

        return strUrl;
    }

    /**
     * The checks run in order: network, then a null origin, then the busy flag. The first two show
     * a dialog unless the activity is finishing. A call made while busy returns silently and its
     * request is dropped.
     */
    public void getWeatherInfoWithLatLng(LatLng origin, String weatherOrForecast) {

        if (!mNetworkManager.haveNetworkConnection()) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            }
            return;
        }

        if (origin == null) {
            if (mActivity.isFinishing() == false) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.weather_fail_title, R.string.weather_fail_content);
            }

            return;
        }

        if (mSyncNowRun == true) {
            return;
        }

        // Set before the task starts and cleared only in a parser task's onPostExecute, so a
        // second call arriving during download or parse is ignored.
        mSyncNowRun = true;
        this.mOrigin = origin;
        this.mWeatherOrForecast = weatherOrForecast;

        // Getting URL to the Open Weather Map API
        String url = getWeatherUrl(origin, weatherOrForecast);
        // Start downloading json data from Open Weather Map API
        DownloadUrlTask downloadWeatherTask = new DownloadUrlTask();
        downloadWeatherTask.execute(url);
    }

    //**********************************************************************************************
    // Parse JSON of current weather information in background.
    // With Pre, Post UI Thread
    private class ParserTask extends AsyncTask<String, Integer, weatherOWM> {
        /**
         * Holds the most recently parsed response object for this task instance.
         */
        JSONObject jObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Parse JSON..
            mProgressBar.setIndeterminate(true);
            // Reset to 0 so the bar does not show a value left over from an earlier run.
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Invoked by execute() method of this object
        @Override
        protected weatherOWM doInBackground(String... jsonData) {

            WeatherCurrentJSONParser parser = new WeatherCurrentJSONParser();

            weatherOWM mCurrentWeatherOWM = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                // Any exception, including one from an empty or malformed string, leaves the
                // result null, and that is handled as a failure.
                mCurrentWeatherOWM = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mCurrentWeatherOWM;
        }

        @Override
        protected void onPostExecute(weatherOWM weatherResult) {

            // A result with cityID equal to zero is treated the same as a null result.
            if ((weatherResult == null) || (weatherResult.cityID == 0D)) {
                mProgressBar.setVisibility(View.GONE);

                if (mActivity.isFinishing() == false) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.weather_fail_title, R.string.weather_fail_content);
                }

                mSyncNowRun = false;
                return;
            }

            // Cleared before the listener runs, so the callback can start another request without
            // being dropped by the busy check.
            mSyncNowRun = false;

            mProgressBar.setVisibility(View.GONE);

            mTaskFinishListener.WeatherUrlTaskFinishCallback(weatherResult);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] sets the progress. A second value switches the bar to determinate mode and
            // uses that value as the maximum.
            mProgressBar.setProgress(values[0]);
            if (values.length > 1) {
                mProgressBar.setIndeterminate(false);
                mProgressBar.setMax(values[1]);
            }
        }
    }

    //**********************************************************************************************
    // Parse JSON of forecast weather information in background.
    // With Pre, Post UI Thread
    private class ForecastParserTask extends AsyncTask<String, Integer, forecastOWM> {
        JSONObject jObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Parse JSON..
            mProgressBar.setIndeterminate(true);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Invoked by execute() method of this object
        @Override
        protected forecastOWM doInBackground(String... jsonData) {

            forecastOWM mForecastWeatherOWM = null;

            WeatherForecastJSONParser forecastParser = new WeatherForecastJSONParser();

            try {
                jObject = new JSONObject(jsonData[0]);
                // Same handling as the weather parser: any exception leaves a null result, which
                // onPostExecute reports as a failure.
                mForecastWeatherOWM = forecastParser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mForecastWeatherOWM;
        }

        @Override
        protected void onPostExecute(forecastOWM forecastResult) {

            // Null or zero-cityID forecasts show the same weather failure dialog and clear the
            // busy flag.
            if ((forecastResult == null) || (forecastResult.cityID == 0D)) {
                mProgressBar.setVisibility(View.GONE);

                if (mActivity.isFinishing() == false) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.weather_fail_title, R.string.weather_fail_content);
                }

                mSyncNowRun = false;

                return;
            }

            // The flag is cleared before the forecast callback, for the same reason as in
            // ParserTask.
            mSyncNowRun = false;
            mProgressBar.setVisibility(View.GONE);

            mTaskFinishListener.ForecastUrlTaskFinishCallback(forecastResult);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressBar.setProgress(values[0]);
            if (values.length > 1) {
                mProgressBar.setIndeterminate(false);
                mProgressBar.setMax(values[1]);
            }
        }
    }
}
