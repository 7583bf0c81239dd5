/*
 * Final step of the done-button chain. It hands the icon and nickname field to the edit listener,
 * then detaches the shared dialog view from the stored parent and resets the shared state.
 */
package com.BrinoNo;

class ProfileDoneRunnable implements Runnable
{
    final ProfileDoneSlideOutRunnable profileDoneSlideOutRunnable ;
    ProfileDoneRunnable(ProfileDoneSlideOutRunnable profileDoneSlideOutRunnable)
    {
        this.profileDoneSlideOutRunnable = profileDoneSlideOutRunnable ;
    }
    @Override
    public void run()
    {
        profileDoneSlideOutRunnable.profileDoneClickListener.pUserProfileEditListener.profileDoneClicked(profileDoneSlideOutRunnable.profileDoneClickListener.centerIcon,
                profileDoneSlideOutRunnable.profileDoneClickListener.nickNameEditText);
        profileDoneSlideOutRunnable.profileDoneClickListener.vGroup.removeView(cwoodGlobalMethod.mDialogView);
        // Clearing the view and the shown flag after removal lets later null checks on mDialogView
        // treat the dialog as closed.
        cwoodGlobalMethod.mDialogView = null ;
        cwoodGlobalMethod.isShownFlag = false ;
    }
}
