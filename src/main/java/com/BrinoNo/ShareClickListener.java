/*
 * Handles a click on the share action. It plays a short press animation, then 250 ms later starts
 * the slide-out step. The context, activity and view group stored here are later read when the
 * dialog is removed and the share intent is built.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class ShareClickListener implements View.OnClickListener
{
    final TextView actionShare ;
    final ViewGroup vGroup ;
    final Context mContext ;
    final Activity mActivity ;
    ShareClickListener (TextView actionShare, ViewGroup vGroup, Context context, Activity mActivity)
    {
        this.actionShare = actionShare ;
        this.vGroup = vGroup ;
        this.mContext = context ;
        this.mActivity = mActivity ;
    }
    @Override
    public void onClick(View v)
    {
        animateHelper.ClickIconScaleUpDownAlpha(actionShare,0.7f, 1f, 20, 100);
        actionShare.postDelayed(new ShareSlideOutRunnable(this),250);
    }
}
