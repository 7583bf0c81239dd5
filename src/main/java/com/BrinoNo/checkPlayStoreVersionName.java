/*
 * Compares the version name on the app's Play Store page with the installed version name and
 * reports the outcome in a dialog. The constructor checks the network and either shows a failure
 * dialog or starts the task at once, so creating an instance is the whole call. onPreExecute shows
 * an indeterminate progress bar, and doInBackground fetches and scrapes the store page with Jsoup.
 * onPostExecute shows a same-version or new-version dialog and hides the bar. mRunFlag is true
 * from construction until the check fails or finishes.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class checkPlayStoreVersionName extends AsyncTask<Void, String, String>
{
    private static final String TAG = "CWoodVersionCheck";
    private String mPackageName, mCurrDeviceVersionName ;
    private boolean mRunFlag = false ; //default
    private networkManager mNetworkManager ;
    private Context mContext;
    private Activity mActivity;
    private ProgressBar mProgressBar;

    public checkPlayStoreVersionName (Activity activity, Context context, String pName, String versionName)
    {
        mActivity = activity;
        mContext = context ;
        mRunFlag = true;
        mPackageName = pName;
        mCurrDeviceVersionName = versionName ;
        // The bar is looked up inside the drawer layout of the given activity; if either view is
        // missing, this throws a NullPointerException.
        mProgressBar = (ProgressBar) mActivity.findViewById(R.id.drawer_layout).findViewById(R.id.nearby_progress_bar);
        //check network
        mNetworkManager = new networkManager(mContext) ;
        if (!mNetworkManager.haveNetworkConnection())//fail
        {
            // The isFinishing check avoids opening a dialog on an activity that is closing.
            if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            mRunFlag = false ;
        }
        else
        {
            // AsyncTask.execute must be called on the UI thread, so the constructor must be too,
            // and each instance can run only once.
            this.execute();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        mProgressBar.setIndeterminate(true);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String newVersion = null;
        try {
            // The English page is requested so that the "Current Version" label text matches. The
            // fetch gives up after 30 seconds.
            Document doc = Jsoup
                    .connect("https://play.google.com/store/apps/details?id=" + this.mPackageName+ "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();
            if (doc != null) {
                // Every element whose own text contains the label is scanned, and newVersion is
                // overwritten by each sibling's text. The result is therefore the text of the last
                // sibling of the last match.
                Elements divs = doc.getElementsContainingOwnText("Current Version");
                for(Element e : divs)
                {
                        if(e.siblingElements() != null)
                        {
                            Elements sele = e.siblingElements();
                            for(Element size:sele)
                            {
                                newVersion = size.text();
                            }
                        }
                }
            }
        } catch (IOException e) {
            // On an IOException the trace is printed and null is returned, so no version dialog
            // follows.
            e.printStackTrace();
        }
        return newVersion;
    }

    @Override
    protected void onPostExecute(String onlineVersion) {
        super.onPostExecute(onlineVersion);
        // A null or empty result means the fetch failed or the label was not found; then no dialog
        // is shown and only the bar is hidden.
        if ((onlineVersion != null) && (!onlineVersion.isEmpty())) {
            // This is a plain string equality, so any difference counts as newer; for example,
            // online "1.2" against device "1.2.0" gives the new-version message.
            if (onlineVersion.equals(mCurrDeviceVersionName)) {
                //same version
                if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity,
                                                                        mContext,
                                                                        R.string.version_check_title,
                                                                        R.string.same_version_content);
            } else {
                //newer version
                if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity,
                                                                        mContext,
                                                                        R.string.version_check_title,
                                                                        R.string.new_version_content);
            }
        }
        // The flag is cleared and the bar hidden on every path through this method, whether or not
        // a dialog was shown.
        mRunFlag = false ;
        mProgressBar.setVisibility(View.GONE);
    }
}
