package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * Downloads one page of camera data, parses it in a second task, and passes the non-empty result
 * to the listener.
 */
public class KoreaSpeedCameraDownloadUrlManager {
	
	
	private static final String TAG = "SpeedCamUrlManager";
	
	private Context mContext ;
	private Activity mActivity ;
	public SpeedCamDownloadUrlTaskFinishListener mTaskFinishListener ;
	private ProgressBar  mProgressBar ;
	
	private networkManager mNetworkManager ;
	/**
	 * Set true when a request starts. It is cleared by any download or parse failure, or when
	 * parsing finishes. While it is true, new requests are dropped.
	 */
	private boolean			mSyncNowRun ;								// 동기화 작업 진행 지시 변수
	
	/**
	 * Written in the parse task's background step and read in its onPostExecute. AsyncTask orders
	 * these two steps.
	 */
	private int totalCamNumberJsonReturn ;								// JSON 결과를 수신해서 전역 변수로 저장해 놓는다. 이것은 전국 카메라 총수를 의미한다.
	
	public KoreaSpeedCameraDownloadUrlManager(Activity uActivity, Context uContext,
								SpeedCamDownloadUrlTaskFinishListener  uTaskFinishListener) {
		
		mActivity = uActivity;
		mContext = uContext;
		mTaskFinishListener = uTaskFinishListener;
		
		mNetworkManager = new networkManager(mContext);
		mSyncNowRun = false ;
		
		// findViewById returns null if the activity's layout lacks this view, and every task step
		// uses the bar.
		mProgressBar  = (ProgressBar)mActivity.findViewById(R.id.nearby_progress_bar);
	}
	
	/* Async Task Start 부분 ------------------------------------------------------------------------------------------------------------------------------------------------
	 */
	private class  DownloadUrlTask extends  AsyncTask <String,  Void,  String> {
		// 실제 url download 작업 쓰레드
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressBar.setIndeterminate(true) ;
			mProgressBar.setVisibility(ProgressBar.VISIBLE) ;
		}
		
		/**
		 * Returns "" on failure, so the parse task still runs. Parsing "" then fails there, and
		 * its onPostExecute clears the flag.
		 */
		@Override
		protected String doInBackground(String... url) {
			
			String data = "";
			
			try {
				// Fetching the data from web service
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			
			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			// Parsing is chained here so it starts only after the download has ended. mSyncNowRun
			// stays true until parsing completes.
			mProgressBar.setVisibility(ProgressBar.GONE) ;
			// url download가 완료되고 나면 parse 쓰레드를 통해 JSON 형식으로 파싱함
			SpeedCamParseTask  parsePostTask = new SpeedCamParseTask();
			// Invokes the thread for parsing the JSON data
			parsePostTask.execute(result);
		}
	}
	
	/** providing result back to the UI once the post data are parsed  */
    public interface SpeedCamDownloadUrlTaskFinishListener {
        public void SpeedCamDownloadDone(List<KoreaSpeedCamJSONParser.speedCamera> speedCamList,
        										int totalCam) ;
    }
	
	private class SpeedCamParseTask extends AsyncTask<String,  Integer,  List<KoreaSpeedCamJSONParser.speedCamera>>
	{	// Thread for parsing and extracting the geo-location from the fetched data
		// Parsing the data in non-ui thread
		JSONObject jObject ;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressBar.setIndeterminate(true) ;
			// Resets progress from any earlier run before the bar is shown again.
			mProgressBar.setProgress(0) ;
			mProgressBar.setVisibility(ProgressBar.VISIBLE) ;
		}
		
		@Override
		protected  List<KoreaSpeedCamJSONParser.speedCamera>  doInBackground(String... jsonData) {
			
			List<KoreaSpeedCamJSONParser.speedCamera>  commuRecords = null ;
			KoreaSpeedCamJSONParser parser = new KoreaSpeedCamJSONParser();
			
			try {
				// Empty or malformed text throws here. The task then returns null and the listener
				// is not called.
				jObject = new JSONObject(jsonData[0]);
				commuRecords  = parser.parse(jObject);
				// Read after parse, so the total comes from this same response.
				totalCamNumberJsonReturn = parser.totalNumOfCamera ;
				
			} catch (Exception e) {
				e.toString();
				e.printStackTrace();
			}
			
			return  commuRecords ;
		}
		/** Executed in the ui thread, on receiving the result from doInBackground  */
		@Override
		protected void onPostExecute(List<KoreaSpeedCamJSONParser.speedCamera> result) {
			// An empty or failed result only hides the bar. The listener gets no callback at all.
			if(result==null || result.size()==0  ) {										// 조회 결과가 아무것도 없으면
				mProgressBar.setVisibility(ProgressBar.GONE) ;
				mSyncNowRun  = false ;
				
				return ;
			}
			
			Log.d(TAG, "Number Of Speed Camera Result : " + result.size());
			Log.d(TAG, "#################################################### List Size      : " + result.size());
			
			mSyncNowRun = false ;
			
			mProgressBar.setVisibility(ProgressBar.GONE) ;
			
			// 수신한 카메라 리스트를 화면에 표시하기 위해서 리스너로 전달한다.  
			mTaskFinishListener.SpeedCamDownloadDone(result, totalCamNumberJsonReturn);
		}
		
		/**
		 * The first value is the progress. An optional second value switches the bar to
		 * determinate mode with that maximum.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgressBar.setProgress(progress[0]) ;
			if (progress.length > 1) {
				mProgressBar.setIndeterminate(false) ;
				mProgressBar.setMax(progress[1]);
			}
		}
	}
	
	/* Async Task Finish 부분 -----------------------------------------------------------------------------------------------------------------------------------------------
	 */
	
	/* 위치 데이터 추출하기 시작 -------------------------------------------------------------------------------------------------------------------------------------------  */
	// url download 작업 메인 메소드
	private String downloadUrl(String strUrl) throws IOException
	{
		// Returns "" on any failure. readLine drops line breaks, so the lines are joined without
		// separators, which is harmless for JSON.
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		
		try{
			URL url = new URL(strUrl);
			
			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();
			// timeout을 50초로 설정한다.
			urlConnection.setConnectTimeout(50000) ;
			// Connect and read each allow 50000 ms, that is 50 s, so one request can wait about
			// 100 s.
			urlConnection.setReadTimeout(50000) ;
			
			// Connecting to url
			urlConnection.connect();
			
			// Reading data from url
			iStream = urlConnection.getInputStream();
			
			// No charset is given, so the platform default charset decodes the body.
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			
			String line = "";
			while((line = br.readLine()) != null){
				sb.append(line);
			}
			
			data = sb.toString();
			
			br.close();
			
		}catch(Exception e){
			Log.d("Exception while downloading url", e.toString());
		}finally{
			if (iStream != null)
				iStream.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		Log.d(TAG, "downloadURL End ............................................... " + data);
		return data;
	}
	
	// 공공데이터 포털 전국 카메라 정보 URL 만들기
	private String getDataGoKrUrl(int pageNo, int numOfRows) {
		String key = "?serviceKey=YOUR_SERVICE_KEY";
		// Numbers are appended as plain text. For example, pageNo 2 and numOfRows 100 give
		// "&pageNo=2&numOfRows=100", followed by "&type=json".
		String pageNumber = "&pageNo="+ pageNo;
		String pageNumOfRows = "&numOfRows="+ numOfRows;
		
		// 공공데이터 포털 카메라 위치 정보 서비스 URL
		String SpeedcamUrl =  "http://api.data.go.kr/openapi/tn_pubr_public_unmanned_traffic_camera_api" + key + pageNumber + pageNumOfRows + "&type=json";
		
		// Logs only the paging part of the URL, not the key.
		Log.d(TAG, "######################## URL : " + pageNumber + pageNumOfRows);
		
		return SpeedcamUrl;
	}
	
	// 전국 카메라 데이터 요청
	public void  getDataGoKrCameraData(int pageNo, int numOfRows)
	{
		// Returns before the flag is set, so a missing network never leaves requests blocked. No
		// dialog is shown while the activity is finishing.
		if(mNetworkManager.haveNetworkConnection()!=true  )  {
			// 네트워크가 연결이 안 되면 알림 메시지 표시
			if(!mActivity.isFinishing())
			{
				cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
			}
			
			return ;
		}
		
		// A request made during a running sync is dropped, not queued, and its page arguments are
		// lost.
		if(mSyncNowRun==true)
			return;
		mSyncNowRun = true ;
		
		// Getting URL to data.go.kr json data
		String url = getDataGoKrUrl(pageNo, numOfRows) ;
		
		// Start downloading json data from data.go.kr
		new  DownloadUrlTask().execute(url);
	}
}
