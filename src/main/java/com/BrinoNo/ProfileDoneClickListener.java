/*
 * Handles a click on the profile done button. It plays a short press animation on the button, then
 * after 250 ms starts a chain of runnables. That chain slides out the shared dialog view, passes
 * the icon and nickname field to the edit listener, and removes the dialog. The fields stay
 * package-visible because the later runnables read them through this listener.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class ProfileDoneClickListener implements View.OnClickListener
{
    final TextView doneButton ;
    final Context mContext ;
    final Activity mActivity ;
    final ImageView centerIcon ;
    final EditText nickNameEditText ;
    final ViewGroup vGroup ;
    final cwoodGlobalMethod.onUserProfileEditListener pUserProfileEditListener;
    ProfileDoneClickListener(TextView doneButton,Activity act, Context context, cwoodGlobalMethod.onUserProfileEditListener pUEL,
                             ImageView centerIcon ,EditText nickNameEditText, ViewGroup vGroup )
    {
        this.doneButton = doneButton ;
        this.mActivity = act ;
        this.mContext = context ;
        this.pUserProfileEditListener = pUEL ;
        this.centerIcon = centerIcon ;
        this.nickNameEditText = nickNameEditText ;
        this.vGroup = vGroup ;
    }
    @Override
    public void onClick(View v)
    {
        animateHelper.ClickIconScaleUpDownAlpha(doneButton,0.7f, 1f, 20, 100);
        // The 250 ms delay gives the press animation time to play before the slide-out step
        // begins.
        doneButton.postDelayed(new ProfileDoneSlideOutRunnable(this),250);
    }
}
