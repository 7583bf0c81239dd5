/*
 * Downloads one image over HTTP on a background AsyncTask and hands the decoded Bitmap, or a
 * failure, to the listener given at construction. A caller picks one of two constructors, each
 * setting one listener type, then calls getImageFromHTTP. That method checks connectivity, refuses
 * to start while a download is running, builds the full URL and starts a BitmapDownloadTask. The
 * task shows the progress bar while it runs and reports through whichever listener is set. It
 * clears the busy flag in onPostExecute or onCancelled so the next request can start.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ImageDownloadHTTPManager{
    private Activity mActivity;
    private String mQueryIDstring;
    private Context mContext;
    private ProgressBar mProgressBar;
    private networkManager mNetworkManager;

    private int mQueryID;
    private BitmapDownloadTask mImageDownloadTask;
    private JSONObject mJSONObject;
    /**
     * True from the start of a download until onPostExecute or onCancelled; while true, both
     * getImageFromHTTP overloads return at once, so a request made during a download is dropped,
     * not queued.
     */
    private boolean mSyncNowRun;

    private ImageDownloadTaskFinishListener mTaskFinishListener = null;
    private ImageDownloadTaskFinishListenerNew mTaskFinishListenerNew = null;

    private static final String TAG = "ImageDownloadMan";

    /**
     * Sets only the int-ID listener and leaves mTaskFinishListenerNew null, so results arrive with
     * the int query ID.
     */
    public ImageDownloadHTTPManager(Activity activity, Context context,
                                    ImageDownloadTaskFinishListener taskFinishListener) {
        mQueryID = -1;
        mQueryIDstring = null;
        mActivity = activity;
        mContext = context;
        mTaskFinishListener = taskFinishListener;
        mNetworkManager = new networkManager(context);
        mSyncNowRun = false;

        // The bar is looked up in the activity's layout; if no view has that ID the field is null,
        // which is why every use checks for null.
        mProgressBar = (ProgressBar)mActivity.findViewById(R.id.nearby_progress_bar);
    }

    public ImageDownloadHTTPManager(Activity activity, Context context, ImageDownloadTaskFinishListenerNew taskFinishListenerNew){
        mQueryID = -1;
        mQueryIDstring = null;
        mActivity = activity;
        mContext = context;
        mTaskFinishListenerNew = taskFinishListenerNew; // 생성자에서 인터페이스객체 할당
        mNetworkManager = new networkManager(context);
        mSyncNowRun = false;

        mProgressBar = (ProgressBar)mActivity.findViewById(R.id.nearby_progress_bar);
    }

    /**
     * Builds the photo query: width 400, height 300 and reference "abc" give
     * "maxwidth=400&maxheight=300&photoreference=abc&" followed by the key parameter, appended to
     * the place photo endpoint.
     */
    private String makeGoogleMapImageReferenceUrl(int width, int height, String imgPhotoReference) {
        String men =  "https://maps.googleapis.com/maps/api/place/photo?";
        String men_mw = "maxwidth=" + width + "&";
        String men_mh = "maxheight=" + height + "&";
        String men_pr = "photoreference=" + imgPhotoReference + "&";
        String men_key_value = "YOUR_GOOGLE_API_KEY";
        String men_key = "key=" + men_key_value;

        men = men + men_mw + men_mh + men_pr + men_key;

        return men;
    }

    /**
     * Appends ".png" and puts the result after the image path prefix, so "abc" becomes the prefix
     * plus "abc.png".
     */
    private String makeOpenWeatherMapImageRefenceUrl(String imgUrl){
        String men = imgUrl+ ".png";
        men = "http://openweathermap.org/img/w/" + men;
        return men;
    }

    /**
     * cancel(true) allows the task's thread to be interrupted; AsyncTask then calls onCancelled
     * instead of onPostExecute, which resets the busy flag and hides the bar. Does nothing if no
     * task was started.
     */
    public void cancelImageDownloadTask(){
        if (mImageDownloadTask != null)
            mImageDownloadTask.cancel(true);
    }

    /**
     * The int ID is stored only after the connectivity and busy checks pass, so a dropped request
     * leaves the previous ID. "OpenWeatherMap" and "GoogleMap" wrap the reference; any other
     * location uses it unchanged as the URL, and a null location throws NullPointerException at
     * equals.
     */
    public void getImageFromHTTP(String imgPhotoLocation, int width, int height, String imgPhotoReference, int queryID){

        // Without a connection no task starts and no listener is called; the dialog is shown only
        // if the activity is not finishing.
        if (!mNetworkManager.haveNetworkConnection()) {
            if(mActivity.isFinishing()) // 네트워크 연결 안된 경우
                ; // 다이얼로그 보여줄 수 없음
            else
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            return; // 독립적인 클래스에서 액티비티 알림 필요
        }

        if(mSyncNowRun) { // 현재 동기화 중인 경우
            return;
        }

        // AsyncTask를 통해 작업 수행
        mSyncNowRun = true;
        mQueryID = queryID;

        if(imgPhotoLocation.equals("OpenWeatherMap"))
            imgPhotoReference = makeOpenWeatherMapImageRefenceUrl(imgPhotoReference);
        else if(imgPhotoLocation.equals("GoogleMap")) // 일단 GoogleMap Place URL 가공
            imgPhotoReference = makeGoogleMapImageReferenceUrl(width, height, imgPhotoReference);

        mImageDownloadTask = new BitmapDownloadTask(); // 비동기 작업 생성
        mImageDownloadTask.execute(imgPhotoReference);
    }

    public void getImageFromHTTP(String imgPhotoLocation, int width, int height, String imgPhotoReference, String queryIDstring){
        // Unlike the int overload, the string ID is stored before the checks, so it changes even
        // when the request is then dropped.
        mQueryIDstring = queryIDstring;

        if (!mNetworkManager.haveNetworkConnection()) {
            if(mActivity.isFinishing()) // 네트워크 연결 안된 경우
                ; // 다이얼로그 보여줄 수 없음
            else
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            return; // 독립적인 클래스에서 액티비티 알림 필요
        }

        if(mSyncNowRun) { // 현재 동기화 중인 경우
            return;
        }

        // AsyncTask를 통해 작업 수행
        mSyncNowRun = true;

        if(imgPhotoLocation.equals("OpenWeatherMap"))
            imgPhotoReference = makeOpenWeatherMapImageRefenceUrl(imgPhotoReference);
        else if(imgPhotoLocation.equals("GoogleMap")) // 일단 GoogleMap Place URL 가공
            imgPhotoReference = makeGoogleMapImageReferenceUrl(width, height, imgPhotoReference);

        mImageDownloadTask = new BitmapDownloadTask(); // 비동기 작업 생성
        mImageDownloadTask.execute(imgPhotoReference);
    }

    private class BitmapDownloadTask extends AsyncTask<String /* 매개 변수*/, Void/* 작업 진행 정도*/, Bitmap /* 결과값 */> {

        @Override
        protected void onCancelled() {
            super.onCancelled();

            mImageDownloadTask = null;
            mSyncNowRun = false;

            if(mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(mProgressBar != null) {
                mProgressBar.setIndeterminate(true);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Bitmap doInBackground(String... img_url_s) { // 결과값

            // Cancellation is checked before each blocking step so a cancelled task returns early
            // instead of opening or reading the connection.
            if(isCancelled()) {return null; }

            InputStream is = null;
            HttpURLConnection connection = null;
            Bitmap returnBitmap = null;

            try {
                URL url = new URL(img_url_s[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 10000 ms, so a stalled connect or a stalled read fails with an
                // exception after about 10 seconds.
                connection.setConnectTimeout(10000); //서버 접속시 10초 동안 응답이 없으면 종료
                connection.setReadTimeout(10000); //수신시 10초 동안 응답이 없으면 종료

                if(isCancelled()) {return null; }
                connection.connect();
                if(isCancelled()) {return null; }
                is = connection.getInputStream(); // 이미지 스트림 불러오기
                if(isCancelled()) {return null; }
                // decodeStream returns null for data it cannot decode; that null reaches
                // onPostExecute and is reported as a failure.
                returnBitmap = BitmapFactory.decodeStream(is);

                return returnBitmap;
            } catch (Exception e) {
            } finally {
                // Runs on every path, including early returns and exceptions; any exception in the
                // try is swallowed and the method ends with null.
                try {
                    if(is !=null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(connection !=null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // 결과값 동기화, 콜백 매서드 호출
            if(mTaskFinishListener != null) {
                // A null bitmap, from a network error, timeout, cancellation or undecodable data,
                // leads to ImageDownloadTaskFail; otherwise the bitmap goes out with mQueryID.
                if (bitmap != null) {
                    mTaskFinishListener.ImageDownloadTaskFinished(bitmap, mQueryID);
                } else {
                    mTaskFinishListener.ImageDownloadTaskFail();
                }
            }

            // 추가된 interface 별도 분리
            if(mTaskFinishListenerNew != null) {
                if (bitmap != null) {
                    mTaskFinishListenerNew.ImageDownloadTaskFinished(bitmap, mQueryIDstring);
                } else {
                    mTaskFinishListenerNew.ImageDownloadTaskFail();
                }
            }

            // Cleared only after the listeners return, so a request made from inside a callback
            // still sees the busy flag and is dropped.
            mSyncNowRun = false; // 작업 종료됨

            if(mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
        }
    }

    // Listener - Callback Structure
    // 다른 액티비티에서 fragement 등을 이용하여 문서를 읽어왔을 때, 비동기적으로 작업 완료시 콜백 메소드를 설정하기 위해 필요
    // 즉, 넘어오는 값이 언제 발생할 지도 모르지만, 정해진 형태가 유지되야 됨
    public interface ImageDownloadTaskFinishListener{
        void ImageDownloadTaskFinished(Bitmap Bitmap, int mQueryID);
        void ImageDownloadTaskFail();
    }

    // 동일한 interface 가 객체 생성시 설정될 경우 구분하기 위해, 추가적인 interface 를 정의
    public interface ImageDownloadTaskFinishListenerNew{
        void ImageDownloadTaskFinished(Bitmap mBitmap, String queryID);
        void ImageDownloadTaskFail();
    }
}
