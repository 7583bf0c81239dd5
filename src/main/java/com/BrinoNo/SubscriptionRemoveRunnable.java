/*
 * Final step of closing the subscription panel. It removes the panel from its parent and, if the
 * shared dialog view still exists, gives focus back to it.
 */
package com.BrinoNo;

class SubscriptionRemoveRunnable implements Runnable
{
    final SubscriptionSlideOutRunnable subscriptionSlideOutRunnable ;
    SubscriptionRemoveRunnable(SubscriptionSlideOutRunnable subscriptionSlideOutRunnable)
    {
        this.subscriptionSlideOutRunnable = subscriptionSlideOutRunnable ;
    }
    @Override
    public void run()
    {
        subscriptionSlideOutRunnable.subscriptionExitClickListener.grViewGroup.removeView(subscriptionSlideOutRunnable.subscriptionExitClickListener.subscriptionText);
        // The null check covers the case where the panel was opened with no shared dialog view
        // showing.
        if (cwoodGlobalMethod.mDialogView != null) cwoodGlobalMethod.mDialogView.requestFocus() ;
    }
}
