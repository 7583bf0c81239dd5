/*
 * Fetches one page of public electric-car charging station records from the data.go.kr open API
 * and hands the parsed list to a listener. getDataGoKrChargerData checks connectivity and a busy
 * flag, builds the page URL and starts ChargerUrlDownloadTask, which reads the HTTP body off the
 * UI thread through downloadUrl and then starts ChargerJsonParseTask to turn it into
 * electricCharger objects plus the reported total count. Only one page request runs at a time, and
 * the busy flag is cleared when parsing ends whether or not anything was found. The listener is
 * called only for a non-empty list, so a caller that pages by requesting the next page from inside
 * the listener stops when a page fails or comes back empty.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class KoreaElectricChargerDownloadUrlManager {

    private static final String TAG = "ChargerUrlManager";
    private networkManager mNetworkManager;
    private Activity mActivity;
    private Context mContext;
    private ProgressBar mProgressBar;

    /**
     * Set in getDataGoKrChargerData and cleared only in ChargerJsonParseTask.onPostExecute, so it
     * spans both tasks of one request.
     */
    private boolean mSyncNowRun;      // 동기화 전송이 이미 진행되고 있는 경우 체크
    public ChargerDownloadUrlTaskFinishListener mTaskFinishListener;
    /**
     * Shared by all parse tasks; written in doInBackground and read in onPostExecute after that
     * task's background work has returned.
     */
    private int totalChargerNumberJsonReturn;
    public KoreaElectricChargerDownloadUrlManager(Activity activity, Context context, ChargerDownloadUrlTaskFinishListener taskFinishListener) {
        mActivity = activity;
        mContext = context;
        mTaskFinishListener = taskFinishListener;

        mNetworkManager = new networkManager(mContext);
        mSyncNowRun = false;
        mProgressBar = mActivity.findViewById(R.id.nearby_progress_bar);
    }

    public interface ChargerDownloadUrlTaskFinishListener {
        void ChargerStationDownloadDone(List<KoreaElectricChargerJSONParser.electricCharger> chargerList, int totalNumberInDataGoKr);
    }

    // Data.go.kr 한국 Data 제공 사이트로부터 전기자동차 충전소 리스트 가져오는 메소드
    // The method fetching charging station information from data.go.kr
    public void getDataGoKrChargerData(int pageNum, int numberOfRows){
        // Without a network the request is dropped and the listener is never called; the dialog is
        // skipped for a finishing activity so it is not shown on a closing window.
        if (!mNetworkManager.haveNetworkConnection()) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            }
            return;
        }
        // 이미 동기화 task 하고 있는 경우 check
        if (!mSyncNowRun) mSyncNowRun = true;
        else return;

        String dataGoKrURL = getDataGoKrUrl(pageNum, numberOfRows);

        new ChargerUrlDownloadTask().execute(dataGoKrURL);
    }

    // get url manually combining strings and variable
    private String getDataGoKrUrl(int pageNum, int numberOfRows) {
        String dataGoBase = "https://api.data.go.kr/openapi/tn_pubr_public_elcty_car_chrstn_api?";
        String serviceKey = "serviceKey=" + "YOUR_DATA_GO_KR_SERVICE_KEY";
        String returnDataType = "&type=json";
        String pageNumber = "&pageNo=" + pageNum;
        String numOfRow = "&numOfRows=" + numberOfRows;

        // For pageNum 3 and numberOfRows 100 the query ends in "&pageNo=3&numOfRows=100&type=json"
        // after the service key.
        String url = dataGoBase+serviceKey+pageNumber+numOfRow+returnDataType;
        return url;
    }

    /**
     * A class, to download charging station data from data.go.kr
     */
    private class ChargerUrlDownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressBar.setIndeterminate(true);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {
            // For storing data from web service
            String data = "";
            // Any failure leaves data as the empty string, which the parse task cannot turn into a
            // JSONObject, so it ends in the no-result branch.
            try{
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            mProgressBar.setVisibility(View.GONE);

            // onPostExecute runs on the UI thread, so the parse task is started from there as a
            // second background step.
            ChargerJsonParseTask parserTask = new ChargerJsonParseTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    /** A method to download json data from url */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // connection timeout setting
            urlConnection.setConnectTimeout(50000);
            urlConnection.setReadTimeout(50000);

            // Connecting to url
            urlConnection.connect();
            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb  = new StringBuffer();

            String line = "";
            // readLine drops line breaks, so the lines are joined with nothing between them, which
            // does not change the meaning of the JSON.
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        }catch(Exception e){
            Log.d("Exception Url", e.toString());
        }finally{
            if (iStream != null) iStream.close();
            urlConnection.disconnect();
        }

        Log.d("downloadURL End ...............................................", data);
        return data;
    }

    /**
     * AsyncTask to Parse Data.go.kr Charging station information in JSON format
     */
    private class ChargerJsonParseTask extends AsyncTask<String, Integer, List<KoreaElectricChargerJSONParser.electricCharger>> {
        JSONObject jObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setIndeterminate(true);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<KoreaElectricChargerJSONParser.electricCharger> doInBackground(String... jsonData) {
            KoreaElectricChargerJSONParser parser = new KoreaElectricChargerJSONParser();
            List<KoreaElectricChargerJSONParser.electricCharger> chargerList = null;
            try{
                jObject = new JSONObject(jsonData[0]);
                // getting electric charger list object
                chargerList = parser.parse(jObject);
                totalChargerNumberJsonReturn = parser.totalNumOfElectricCharger;
            }catch(Exception e){
                e.toString();
                e.printStackTrace();
            }
            return chargerList;
        }

        @Override
        protected void onPostExecute(List<KoreaElectricChargerJSONParser.electricCharger> result) {
            if (result != null && result.size()!=0){
                // We will get a List object from the parser
                System.out.println("Number Of Speed Camera Result : " + result.size());
                System.out.println("#################################################### List Size      : " + result.size());
                // The flag is cleared before the listener runs because the listener may call
                // getDataGoKrChargerData for the next page, which would otherwise be rejected as
                // already running.
                mSyncNowRun = false;
                mProgressBar.setVisibility(View.GONE);

                // return result to the listener
                mTaskFinishListener.ChargerStationDownloadDone(result, totalChargerNumberJsonReturn);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mSyncNowRun = false;
            }
        }

        // Invoked by execute() method of this object
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] sets the current value; a second value, when given, switches the bar to
            // determinate mode and sets its maximum.
            mProgressBar.setProgress(progress[0]);

            if (progress.length > 1) {
                mProgressBar.setIndeterminate(false);
                mProgressBar.setMax(progress[1]);
            }
        }

    }

    }
