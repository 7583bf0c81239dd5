/*
 * Handles a tap on the search-mode emoji text view: it hides the keyboard, animates the view, and
 * after 220 ms runs PlaceSearchRestrictionTask to open the dialog for the current restriction
 * mode.
 */
package com.BrinoNo;

import android.view.View;

class PlaceSearchIconClickListener implements View.OnClickListener {
    final PlaceSearchActivity placeSearchActivity;
    PlaceSearchIconClickListener(PlaceSearchActivity placeSearchActivity) {
        this.placeSearchActivity = placeSearchActivity;
    }

    @Override
    public void onClick(View v) {

        // hide keyboard
        PlaceSearchActivity.hideKeyboard(placeSearchActivity.mActivity, placeSearchActivity.mContext);

        animateHelper.ClickIconScaleUpDownAlpha(placeSearchActivity.mSearchModeEmojiTextView, 0.6f, 1f, 10, 80);

        //delay 0.22 sec
        placeSearchActivity.mSearchModeEmojiTextView.postDelayed(new PlaceSearchRestrictionTask(this), 220);
    }
}
