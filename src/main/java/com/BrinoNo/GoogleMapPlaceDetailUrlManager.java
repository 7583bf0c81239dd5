package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Fetches Place Details JSON for one place ID and parses it on background threads. It then starts
 * one photo download per review and reports through GoogleMapPlaceDetailUrlTaskFinishListener.
 * Only one request runs at a time, guarded by mSyncNowRun.
 */
public class GoogleMapPlaceDetailUrlManager implements ImageDownloadHTTPManager.ImageDownloadTaskFinishListener
{
    private static final String               TAG                             = "PlaceDetailUrlManager";

    private Activity mActivity                                        = null;
    private Context                           mContext                        = null;
    private ProgressBar                       mProgressBar                    = null;

    private String                            mStrAutoCompSessionToken        = null;

    private networkManager                    mNetworkManager                 = null;
    public GoogleMapPlaceDetailUrlTaskFinishListener mTaskFinishListener              = null;

    private boolean                           mSyncNowRun                     = false;
    private String                            mPlaceID                        = null;
    private String                            mPlaceDetailFields              = null;

    // Image Download Done List
    private int                               mUserReviewTotalNum             = 0;
    /**
     * Counts finished, failed and skipped review photos. Completion is reported when this reaches
     * mUserReviewTotalNum.
     */
    private int                               mUserIconFinishCount            = 0;

    private JSONObject                        mJSONObject                     = null;

    /**
     * Handed to ImageDownloadHTTPManager from inside the inner task, where plain "this" would be
     * the AsyncTask rather than this manager.
     */
    private GoogleMapPlaceDetailUrlManager mGoogleMapPlaceDetailUrlManager = this;

    private PlaceDetailJSONParser.placeDetailStruct         mPlaceDetailResult              = null;

    // Callback
    public interface GoogleMapPlaceDetailUrlTaskFinishListener
    {
        /**
         * Called once per successful parse. The list holds the photo downloads already started, or
         * is null when the place has no reviews.
         */
        void GMapPlaceDetailStartTaskFinished(PlaceDetailJSONParser.placeDetailStruct placeDetailResult,
                                              ArrayList<ImageDownloadHTTPManager> imageDownloadManager);

        /**
         * Called when the review photos are done. With no reviews it follows the start callback
         * immediately.
         */
        void GMapPlaceDetailUserPhotoFinished(PlaceDetailJSONParser.placeDetailStruct placeDetailResult);

        /**
         * Called when the response is missing, unparseable or has an empty name.
         */
        void GMapPlaceDetailTaskFail();
    }

    public GoogleMapPlaceDetailUrlManager(Activity activity, Context context,
                                          String strAutoCompToken,
                                          GoogleMapPlaceDetailUrlTaskFinishListener taskFinishListener)
    {
        super();

        mActivity = activity;
        mContext  = context;
        mStrAutoCompSessionToken = strAutoCompToken;
        mTaskFinishListener = taskFinishListener;

        mNetworkManager = new networkManager(context);
        mSyncNowRun = false;
        // Looked up in the activity's layout. The download task skips the bar when it is null.
        mProgressBar = (ProgressBar) mActivity.findViewById(R.id.nearby_progress_bar);

        mPlaceID = null;
    }

    /*
    *                                               Fetches data from url passed
     */
    private class PlaceDetailDownloadTask extends AsyncTask<String, Void, String>
    {
        /**
         * Shows an indeterminate progress bar while the JSON downloads.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (mProgressBar != null)
            {
                mProgressBar.setIndeterminate(true);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url)
        {
            // For storing data from web service
            String data = "";
            // On any exception the result stays "" and is still passed to the parse task. That
            // task fails on it and reports GMapPlaceDetailTaskFail.
            try
            {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            }
            catch (Exception ex)
            {
                 new StringBuilder().append("Background Task ").append(ex.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of doInBackground()
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // 작업이 종료가 되었을 때 progress bar를 사라지게 한다.
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);

            // Parsing is chained as a second AsyncTask started on the UI thread, so it begins only
            // after the download has finished.
            new PlaceDetailParseTask().execute(result);
        }
    }

    /**
     * Parses the JSON off the UI thread, then dispatches the listener callbacks on the UI thread.
     */
    private class PlaceDetailParseTask extends AsyncTask<String, Integer, PlaceDetailJSONParser.placeDetailStruct>
    {
        JSONObject jObject;

        // Invoked by execute() method of this object
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressBar.setIndeterminate(true);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Parsing the data in non-ui thread
        @Override
        protected PlaceDetailJSONParser.placeDetailStruct doInBackground(String... jsonData)
        {
            PlaceDetailJSONParser placeDetailJsonParser = new PlaceDetailJSONParser(mContext);
            PlaceDetailJSONParser.placeDetailStruct result = null;

            try
            {
                // An empty or malformed response throws here. The catch leaves result null, which
                // onPostExecute treats as failure.
                jObject = new JSONObject(jsonData[0]);
                result = placeDetailJsonParser.parse(jObject);

            }
            catch (Exception ex)
            {
                ex.toString();
                ex.printStackTrace();
            }

            return result;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(PlaceDetailJSONParser.placeDetailStruct result)
        {
            // A null result or an empty name is a failure. The busy flag is cleared before the
            // listener runs, so the listener may start a new request.
            if ((result == null) || (result.name.equals("")))
            {
                mProgressBar.setVisibility(View.GONE);
                mSyncNowRun = false;

                // 정상적으로 정보를 받아오지 못하면 이 곳으로 넘어와서 실행된다.
                mTaskFinishListener.GMapPlaceDetailTaskFail();
                return;
            }
            
            new StringBuilder().append("Place Detail Result Name : ").append(result.name);
            new StringBuilder().append("#################################################### Number of Weekday_Text  : ")
                                     .append(result.opening_hours.weekday_text.size());
            new StringBuilder().append("#################################################### Number of Reviews  : ")
                               .append(result.reviews.size());

            mProgressBar.setVisibility(View.GONE);
            // Kept in a field because the image download callbacks fill each review's
            // profile_photo_bitmap later.
            mPlaceDetailResult = result;

            // ---------- CALLBACK BEING CALLED ------------------------
            if (mPlaceDetailResult.reviews.size() != 0)
            {
                mUserIconFinishCount = 0;
                // The total counts every review, including those skipped below for having no photo
                // URL.
                mUserReviewTotalNum = mPlaceDetailResult.reviews.size();

                ArrayList<ImageDownloadHTTPManager>  imageDownloadMgrArray = new ArrayList<>();

                // The review index i is the custom ID, so ImageDownloadTaskFinished can store each
                // bitmap in the matching review.
                for (int i = 0; i < mUserReviewTotalNum; i ++)
                {
                    // User Icon URL 정보가 있는 경우에만 다운로드 하면 됨.
                    if ("no-data".equals(mPlaceDetailResult.reviews.get(i).profile_photo_url))
                    {
                        mUserIconFinishCount ++;
                        continue;
                    }

                    ImageDownloadHTTPManager imageDownloadHTTPManager = new ImageDownloadHTTPManager(mActivity, mContext, mGoogleMapPlaceDetailUrlManager);

                    imageDownloadHTTPManager.getImageFromHTTP("GeneralUrl",
                            -1, -1,    // Device Display Size, -1 : Original Icon Size
                                        mPlaceDetailResult.reviews.get(i).profile_photo_url, i);
                    // i : custom ID
                    imageDownloadMgrArray.add(imageDownloadHTTPManager);
                }

                // Fires right after the downloads start, before any photo arrives.
                // GMapPlaceDetailUserPhotoFinished comes once every review photo is done or skipped.
                mTaskFinishListener.GMapPlaceDetailStartTaskFinished(mPlaceDetailResult,
                                                                    imageDownloadMgrArray);

                // Every review had no photo URL, so no download callback will follow.
                if (mUserIconFinishCount == mUserReviewTotalNum) reportUserPhotoFinished();
            }
            else
            {
                mTaskFinishListener.GMapPlaceDetailStartTaskFinished(mPlaceDetailResult,
                                                                    null);

                mTaskFinishListener.GMapPlaceDetailUserPhotoFinished(mPlaceDetailResult);

                mSyncNowRun = false;
            }
            // -------------------------------------------------------------------------
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // values[0] is the progress. A second value switches the bar to determinate mode with
            // that value as maximum, so (3, 10) shows 3 of 10.
            mProgressBar.setProgress(values[0]);
            if (values.length > 1)
            {
                mProgressBar.setIndeterminate(false);
                mProgressBar.setMax(values[1]);
            }
        }
    }    // PlaceDetailParseTask class

    private String downloadUrl(String strUrl) throws IOException
    {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try
        {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect and read each give up after 10000 ms. The timeout exception is caught below
            // and an empty string is returned.
            urlConnection.setConnectTimeout(10000);     // 10초 동안 응답이 없으면 코드는 진행되고 에러 처리로 감.
            urlConnection.setReadTimeout(10000);

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine strips line breaks, so the lines are joined without separators, which JSON
            // parsing does not need.
            while( ( line = br.readLine() ) != null)
            {
                sb.append(line);
            }

            data = sb.toString();
            br.close();
        }
        catch (Exception ex)
        {
            ex.toString();
        }
        finally
        {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }

        return data;
    }

    /**
     * Builds the Place Details request URL, and placeDetailFields must not be null. With place
     * "abc", fields "name,rating" and language "en", the query reads
     * language=en&placeid=abc&fields=name,rating&key=...&sessiontoken=<token>. An empty field
     * string leaves out the fields parameter.
     */
    private String getPlaceDetailUrl(String placeID, String placeDetailFields)
    {
        // Input Place Type
        String l_language = "language=" + Locale.getDefault().getLanguage() + "&";
        String mPlaceID = "placeid=" + placeID + "&";
        String mFields = "";
        if (!placeDetailFields.equals(""))
        {
            mFields = "fields=" + placeDetailFields + "&";
        }

        // Session Token
        String strAutoCompSessionToken = "sessiontoken=" + mStrAutoCompSessionToken;

        // Creating a web service url
        String url = "https://maps.googleapis.com/maps/api/place/details/json?" +
                      l_language + mPlaceID + mFields +
                      "key=YOUR_API_KEY&" + strAutoCompSessionToken;

        new StringBuilder().append("######################## URL : ").append(url);

        return url;
    }


    // ###########################################################################################
    //                                   Interface Start
    // ###########################################################################################
    @Override
    public void ImageDownloadTaskFinished(Bitmap bitmap, final int customID)
    {
        // 다운로드한 User Photo icon 을 해당 리뷰에 저장함.
        // User Photo List의 사이즈가 찾는 맛집 정보의 리뷰 사이즈와 같아지면 모든 다운로드 완료 된 상태이므로 Listener 를 호출하도록 한다.
        mPlaceDetailResult.reviews.get(customID).profile_photo_bitmap = bitmap;
        // Counts every finished photo. When the count equals mUserReviewTotalNum, the full result
        // is reported.
        mUserIconFinishCount ++;

        if (mUserIconFinishCount == mUserReviewTotalNum)
        {
            reportUserPhotoFinished();
        }

        new StringBuilder().append("Response from ImageDownloadHTTPManager ... Query ID : ").append(customID);
    }

    @Override
    public void ImageDownloadTaskFail()
    {
        // Counts the failure, so completion is reported once every photo is done.
        mUserIconFinishCount ++;
        if (mUserIconFinishCount == mUserReviewTotalNum)
        {
            reportUserPhotoFinished();
        }
    }

    private void reportUserPhotoFinished()
    {
        mSyncNowRun = false;
        mTaskFinishListener.GMapPlaceDetailUserPhotoFinished(mPlaceDetailResult);
    }
    // ###########################################################################################
    //                                   Interface End
    // ###########################################################################################


    // ###########################################################################################
    //                                   PUBLIC METHOD START
    // ###########################################################################################
    public void getPlaceDetailInfoWithPlaceID(String placeID, String placeDetailFields)
    {
        // 네트웍 연결 여부 확인
        if (!mNetworkManager.haveNetworkConnection())
        {
            // The dialog is shown only while the activity is not finishing, so it is never
            // attached to a window that is going away.
            if (!mActivity.isFinishing())
            {
                // Activity가 종료된 상태가 아닐 경우에만 Alert 창을 띄운다.
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            }
            return;
        }

        if (placeID == null)
        {
            if (!mActivity.isFinishing())
            {
                // Activity가 종료된 상태가 아닐 경우에만 Alert 창을 띄운다.
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.place_id_fail_title, R.string.place_id_fail_content);
            }
            return;
        }

        // A request already in flight wins, and this call is dropped, not queued. The flag is
        // cleared on failure or once the review photos are done.
        if (mSyncNowRun)
            return;

        // Set before the task starts, so a second call made before the download returns is
        // rejected.
        mSyncNowRun = true;

        mPlaceID = placeID;
        mPlaceDetailFields = placeDetailFields;

        // Getting URL to the Google Places Place Detail web service
        String url = getPlaceDetailUrl(mPlaceID, mPlaceDetailFields);

        // Start downloading Place Detail such as name, rating, Photo, user reviews from Google Places API WEB service
        PlaceDetailDownloadTask placeDetailDownloadTask = new PlaceDetailDownloadTask();

        // Invokes the thread for downloading the JSON data
        placeDetailDownloadTask.execute(url);
    }
    // ###########################################################################################
    //                                   PUBLIC METHOD END
    // ###########################################################################################
}
