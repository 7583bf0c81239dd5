/*
 * Looks up the Wikipedia introduction for the first usable name in a list of candidates, in the
 * device's language. getInfoWithName picks the first candidate and starts a DownloadTask. That
 * task fetches the JSON in the background, and a ParseTask turns it into a map. An empty or failed
 * parse moves on to the next candidate and starts another download. A non-empty map goes to the
 * listener. mSyncNowRun is set for the whole chain, and a failure dialog ends it when no candidate
 * works.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class WikipediaUrlManager {

	private static final String		TAG	= "WikipediaUrlManager";
	private Activity				mActivity;
	private Context					mContext;

	private networkManager			mNetworkManager;
	/**
	 * Busy flag for one lookup chain. New calls are ignored while it is set. Every end of the
	 * chain clears it: success or exhausted list.
	 */
	private boolean					mSyncNowRun;
	/**
	 * Holds the caller's list by reference once a lookup starts; ParseTask reads later candidates
	 * from it.
	 */
	private ArrayList<String>		mSearchArticles;
	private int						mSearchTryIndex;

	private static final int		TOTAL_NUM_OF_ITEMS = 6;
	
	private JSONObject				mJSONObject;
	public WikipediaUrlTaskFinishListener mTaskFinishListener;
	public interface WikipediaUrlTaskFinishListener {
		void WikipediaUrlTaskFinishCallback(HashMap<String,String> mResult);
	}	
	
	public WikipediaUrlManager(Activity mActivity, Context mContext, WikipediaUrlTaskFinishListener mListener)
	{
		this.mActivity 			= mActivity;
		this.mContext 			= mContext;
		this.mTaskFinishListener = mListener;

		mNetworkManager			= new networkManager( mContext );	
		mSyncNowRun				= false;
		
		mSearchArticles			= new ArrayList<String>(
				Arrays.asList("", "", "", "", "")
				);		
	}
	
	/**
	 * Any failure, including a timeout after 10 seconds, is logged and yields an empty string.
	 * ParseTask then fails to build a JSONObject from it and moves on to the next candidate. Lines
	 * are joined without separators, which is harmless for JSON.
	 */
	private String downloadUrl(String strUrl) throws IOException{
		String data = "";	
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		
		try{
			Log.d(TAG,"000000000000000000000000000000000000000000000000000000 " + strUrl);			
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb  = new StringBuffer();
			String line = "";
			while( ( line = br.readLine()) != null){
				sb.append(line);
			}
			data = sb.toString();
			br.close();
		}catch(Exception e){
			Log.w(TAG,e.toString());
		} finally{
			if ( iStream != null )
				iStream.close();
			if ( urlConnection != null )
				urlConnection.disconnect();
		}
		return data;
	}	
	/**
	 * A language of "en" targets en.wikipedia.org. A name like "Red fox" becomes "Red_fox" before
	 * encoding. The query asks for the plain-text intro and follows redirects.
	 */
	private String getWikipediaUrl(String mSearchTokens){
		String mUrl;
				 
		mUrl 				= "https://" +  Locale.getDefault().getLanguage() + ".wikipedia.org/w/api.php?";
		mSearchTokens 		= mSearchTokens.replace(' ', '_');
		try 
		{
			mSearchTokens = URLEncoder.encode(mSearchTokens, "utf-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		mUrl +=	"format=json&action=query&prop=extracts&exintro&explaintext&redirects=1&titles=" 
				+ mSearchTokens;
		Log.d(TAG, "######################## URL : " + mUrl);			

		return mUrl;
	}
	
	/**
	 * Without a network it shows a dialog and returns before touching the busy flag. A null list
	 * shows the failure dialog even while a lookup is running.
	 */
	public void getInfoWithName(ArrayList<String> mValues )
	{
		String 		searchToken;
		int i;

		searchToken 	= null;
		
		if ( !mNetworkManager.haveNetworkConnection() )
		{
			if ( !mActivity.isFinishing() )
				cwoodGlobalMethod.infoDialog( mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content );

			return ;
		}
		
		if ( mValues != null )
		{
			if ( mSyncNowRun != true )
			{
				mSyncNowRun = true;
				mSearchTryIndex = 0;
				mSearchArticles = mValues;
				
				searchToken = mSearchArticles.get(mSearchTryIndex);
				// Null, empty and "no-data" entries are skipped, so the first real name is the one
				// fetched.
				while(( searchToken == null ) || (( searchToken.equals("") ) || (searchToken.equals("no-data"))))
				{
					++mSearchTryIndex;
					if ( mSearchTryIndex == TOTAL_NUM_OF_ITEMS ) {
						if ( !mActivity.isFinishing() )
							cwoodGlobalMethod.infoDialog( mActivity, mContext, R.string.wiki_fail_title, R.string.wiki_fail_content );
						
						mSyncNowRun = false;
						return ;
					}					
					searchToken = mSearchArticles.get(mSearchTryIndex);				
				}	
				
				DownloadTask downloadTask;
				String mJsonUrl[] = {getWikipediaUrl(searchToken)};
				downloadTask = new DownloadTask();
				downloadTask.execute(mJsonUrl);
			}		
		}
		else
		{
			if ( !mActivity.isFinishing() )
				cwoodGlobalMethod.infoDialog( mActivity, mContext, R.string.wiki_fail_title, R.string.wiki_fail_content  );
		}
		
	}
	
	private class DownloadTask extends AsyncTask<String, Void, String>
	{	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url){
			String data = "";
			try
			{
				data = downloadUrl(url[0]);
			}
			catch(Exception e)
			{
				Log.d("Background Task", e.toString());
			}
			return data;		
		}	
	
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			ParseTask parseTask = new ParseTask();
			parseTask.execute(result);			
		}
	}
	
	private class ParseTask extends AsyncTask<String, Integer, HashMap<String, String >> {
		
		JSONObject		jObject;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override		
		protected HashMap<String, String > doInBackground(String... jsonData) {
			
			HashMap<String, String > retList 		= null;
			WikipediaJSONParser 	parser    				= new WikipediaJSONParser();
			try{
				jObject 		= new JSONObject(jsonData[0]);
				retList 		= parser.parse(jObject);
			}
			catch(Exception e)
			{
				Log.d(TAG,e.toString());
				e.printStackTrace();
			}
			return retList;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String > retList) 
		{				
			// Only candidates below index 5 are tried here. Example: with "" at 0 and "Fox" at 1,
			// a failed "Fox" lookup moves to 2, skipping any further blank entries.
			if ( (retList == null) || (retList.size() == 0) )
			{
				int		result_idx;
				String	searchToken; 	

				++mSearchTryIndex;

				result_idx 		= 5;

				if ( mSearchTryIndex == result_idx )
				{
					if ( !mActivity.isFinishing() )
						cwoodGlobalMethod.infoDialog( mActivity, mContext, R.string.wiki_fail_title, R.string.wiki_fail_content );
					mSyncNowRun = false;
					return;
				}
				
				searchToken 	= mSearchArticles.get(mSearchTryIndex);				
				while(( searchToken == null ) || (( searchToken.equals("") ) || (searchToken.equals("no-data"))))
				{
					++mSearchTryIndex;						
					if ( mSearchTryIndex == result_idx )
					{
						if ( !mActivity.isFinishing() )
							cwoodGlobalMethod.infoDialog( mActivity, mContext, R.string.wiki_fail_title, R.string.wiki_fail_content );
						mSyncNowRun = false;
						return;
					}					
					
					searchToken = mSearchArticles.get(mSearchTryIndex);				
				}	
				
				DownloadTask downloadTask;
				String mJsonUrl[] = {getWikipediaUrl(searchToken)};
				downloadTask = new DownloadTask();
				downloadTask.execute(mJsonUrl);
				return;
			}			

			Log.d( TAG, "######################## Number Of Wikipedia Result List Size  : " + retList.size());
			// The busy flag is cleared only after the listener returns, so calls made from inside
			// the callback are ignored.
			mTaskFinishListener.WikipediaUrlTaskFinishCallback(retList);
			mSyncNowRun = false;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			int count = progress.length;
		}
		
	}		
	
}
