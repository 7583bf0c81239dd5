/*
 * Finishes a rename started from a bookmark row. It writes the typed name into the adapter's list
 * entry at the stored index and saves the whole list as JSON. It then hides the keyboard, removes
 * the overlay from the content view and refreshes the adapter. Only the list is rewritten, because
 * a rename leaves the stored count unchanged.
 */
package com.BrinoNo;

import com.google.gson.Gson;

class SaveBookmarkNameRunnable implements Runnable {
    final OkButtonClickListener okListener;

    SaveBookmarkNameRunnable(OkButtonClickListener okButtonClickListener) {
        this.okListener = okButtonClickListener;
    }

    @Override
    public void run() {
        String mJsonString;
        // An empty field keeps the old name, because EditDialogOpener set the hint to the current
        // primary text; blank input therefore leaves the entry as it was.
        okListener.dialogOpener.listener.adapter.mResultBookmarkedPlaceList.get(okListener.dialogOpener.listener.adjustedPosition).placePrimaryText = (okListener.editText.getText().toString()).equals("") ? okListener.editText.getHint().toString() : okListener.editText.getText().toString();
        // Re-write shared preference file with updated array list
        mJsonString = new Gson().toJson(okListener.dialogOpener.listener.adapter.mResultBookmarkedPlaceList);
        // Save data to SharedPreference file
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_LIST, mJsonString);
        okListener.editDialogView.clearFocus();
        PlaceSearchActivity.hideKeyboard(okListener.dialogOpener.listener.adapter.mActivity, okListener.dialogOpener.listener.adapter.mContext);
        okListener.vGroup.removeView(okListener.editDialogView);
        okListener.dialogOpener.listener.adapter.notifyDataSetChanged();
    }
}
