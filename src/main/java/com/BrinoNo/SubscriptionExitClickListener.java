/*
 * Handles the subscription panel's exit button. It plays a press animation and, after 240 ms,
 * starts the slide-out step. The slide-out and remove steps read the panel view and its parent
 * from this listener's fields.
 */
package com.BrinoNo;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class SubscriptionExitClickListener implements View.OnClickListener
{
    final SubscriptionDialogRunnable subscriptionDialogRunnable ;
    final ImageView slideOutButton ;
    final View subscriptionText ;
    final ViewGroup grViewGroup ;
    SubscriptionExitClickListener(SubscriptionDialogRunnable subscriptionDialogRunnable, ImageView slideOutButton, View subscriptionText, ViewGroup grViewGroup)
    {
        this.subscriptionDialogRunnable = subscriptionDialogRunnable ;
        this.slideOutButton = slideOutButton ;
        this.subscriptionText = subscriptionText;
        this.grViewGroup = grViewGroup ;
    }
    @Override
    public void onClick(View v)
    {
        animateHelper.ClickIconScaleUpDownAlpha(slideOutButton,0.8f, 1f, 20, 100);
        Handler mSubscriptionSlideHandler = new Handler();
        // 220+20 gives 240 ms, which leaves time for the press animation before the slide starts.
        mSubscriptionSlideHandler.postDelayed(new SubscriptionSlideOutRunnable(this),220+20);
    }
}
