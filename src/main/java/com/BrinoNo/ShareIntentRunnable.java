/*
 * Last step of the share chain. It detaches and clears the shared dialog view if one is present,
 * then builds a plain-text send intent from two string resources and the store link. It also shows
 * the global share progress container and bar, and starts a chooser for a result under
 * MainActivity.SHARE_INTENT_REQUEST.
 */
package com.BrinoNo;

import android.content.Intent;
import android.view.View;

class ShareIntentRunnable implements Runnable
{
    final ShareSlideOutRunnable slideOutRunnable;
    ShareIntentRunnable(ShareSlideOutRunnable slideOutRunnable)
    {
        this.slideOutRunnable = slideOutRunnable;
    }

    @Override
    public void run()
    {
        if (cwoodGlobalMethod.mDialogView != null)
        {
            //remove from window created by dialog
            slideOutRunnable.shareClickListener.vGroup.removeView(cwoodGlobalMethod.mDialogView) ;
            cwoodGlobalMethod.mDialogView = null ;
        }
        // The shown flag is reset even when the view was already null, so the dialog state is
        // always cleared before sharing.
        cwoodGlobalMethod.isShownFlag = false;

        String prefix = slideOutRunnable.shareClickListener.mContext.getResources().getString(R.string.share_title)+"\n";
        // The link is built from the running package name, so it follows whichever package this
        // build is installed under.
        String pAppLink = "https://play.google.com/store/apps/details?id="+
                slideOutRunnable.shareClickListener.mActivity.getPackageName();
        String fullMsg = slideOutRunnable.shareClickListener.mContext.getResources().getString(R.string.share_promotion)+"\n\n";
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Add data to the intent, the receiving app will decide what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, prefix);
        // The text is the promotion string, a blank line, then the store link, because fullMsg
        // already ends with two newlines.
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullMsg+pAppLink);

        // These MainActivity statics are set before the chooser opens; the progress container and
        // bar become visible here.
        MainActivity.ModeAd_NoAdFlag = true ;
        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);

        MainActivity.mShareIntentConfigActivityFinishFlag = false ;
        // startActivityForResult on the stored activity means the result comes back to that
        // activity under the share request code.
        slideOutRunnable.shareClickListener.mActivity.startActivityForResult(Intent.createChooser(shareIntent, slideOutRunnable.shareClickListener.mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
    }
}
