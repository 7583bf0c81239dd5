/*
 * Shows the subscription panel. It inflates the panel layout, appends the subscription price when
 * billing details are loaded, adds the panel to the activity's content frame and slides it in over
 * 500 ms. It then wires the exit button to a listener that slides the panel out and removes it.
 */
package com.BrinoNo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class SubscriptionDialogRunnable implements Runnable
{
    final Activity mActivity ;
    SubscriptionDialogRunnable (Activity mActivity)
    {
        this.mActivity = mActivity ;
    }

    @Override
    public void run()
    {
        // android.R.id.content is the frame that holds the activity's own layout, so the panel is
        // drawn above it.
        final ViewGroup grViewGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View subscriptionText = LayoutInflater.from(mActivity).inflate(R.layout.ad_remove_subscription_text,null);
        subscriptionText.setTag("normal");
        // Both null checks guard the price lookup; without loaded SKU details the price text is
        // left as inflated.
        if (MainActivity.mBillMan != null && MainActivity.mBillMan.skuDetails_subscription_100 != null)
        {
            ((TextView)subscriptionText.findViewById(R.id.subscription_price)).append(MainActivity.mBillMan.skuDetails_subscription_100.getPrice());
        }
        //add view to parent container
        grViewGroup.addView(subscriptionText);
        //slide in
        animateHelper.SlideInOut(subscriptionText,true,0,500);

        //Exit button
        subscriptionText.requestFocus();
        final ImageView slideOutButton = (ImageView)subscriptionText.findViewById(R.id.subscription_exit_button);
        // The listener keeps the panel and its parent, so the removal step later detaches exactly
        // this panel.
        slideOutButton.setOnClickListener(new SubscriptionExitClickListener(this, slideOutButton,subscriptionText,grViewGroup));
    }
}
