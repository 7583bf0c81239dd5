/*
 * Slides the shared dialog view out over 380 ms. It then uses a Handler on the current thread's
 * looper to run the share intent step 400 ms later, just after the animation ends.
 */
package com.BrinoNo;

import android.os.Handler;

class ShareSlideOutRunnable implements Runnable
{
    final ShareClickListener shareClickListener ;
    ShareSlideOutRunnable(ShareClickListener shareClickListener)
    {
        this.shareClickListener = shareClickListener;
    }
    @Override
    public void run()
    {
        animateHelper.SlideInOut(cwoodGlobalMethod.mDialogView, false, 0, 380);
        Handler mShareIntentHandler = new Handler();
        mShareIntentHandler.postDelayed(new ShareIntentRunnable(this),400);
    }
}
