/*
 * Slides the subscription panel out over 500 ms, then schedules its removal 520 ms later (500+20),
 * so the view is detached only after the animation ends.
 */
package com.BrinoNo;

import android.os.Handler;

class SubscriptionSlideOutRunnable implements Runnable
{
    final SubscriptionExitClickListener subscriptionExitClickListener ;
    SubscriptionSlideOutRunnable(SubscriptionExitClickListener subscriptionExitClickListener)
    {
        this.subscriptionExitClickListener = subscriptionExitClickListener ;
    }
    @Override
    public void run()
    {
        animateHelper.SlideInOut(subscriptionExitClickListener.subscriptionText, false, 0, 500) ;
        Handler mSubscriptionRemoveHandler = new Handler();
        mSubscriptionRemoveHandler.postDelayed(new SubscriptionRemoveRunnable(this),500+20);
    }
}
