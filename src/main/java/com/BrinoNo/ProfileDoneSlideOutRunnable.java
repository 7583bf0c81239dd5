/*
 * Middle step of the done-button chain. If the shared dialog view still exists, it drops focus,
 * hides the keyboard, slides the view out over 500 ms and schedules the final step 555 ms later.
 */
package com.BrinoNo;

class ProfileDoneSlideOutRunnable implements Runnable
{
    final ProfileDoneClickListener profileDoneClickListener ;
    ProfileDoneSlideOutRunnable(ProfileDoneClickListener profileDoneClickListener)
    {
        this.profileDoneClickListener = profileDoneClickListener ;
    }
    @Override
    public void run()
    {
        // When the view is already null, nothing after this runs, including the listener callback
        // in the final step.
        if (cwoodGlobalMethod.mDialogView != null)
        {
            cwoodGlobalMethod.mDialogView.clearFocus() ;
            PlaceSearchActivity.hideKeyboard(profileDoneClickListener.mActivity, profileDoneClickListener.mContext);
            animateHelper.SlideInOut(cwoodGlobalMethod.mDialogView, false, 0, 500);
            cwoodGlobalMethod.mDialogView.postDelayed(new ProfileDoneRunnable(this),555);

        }
    }
}
