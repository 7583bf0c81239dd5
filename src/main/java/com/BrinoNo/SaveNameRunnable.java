/*
 * Saves the name typed in the rename dialog and closes the dialog.
 */
package com.BrinoNo;

import com.google.gson.Gson;

class SaveNameRunnable implements java.lang.Runnable {
    final SaveNameClickListener saveNameClickListener;

    SaveNameRunnable(SaveNameClickListener saveNameClickListener) {
        this.saveNameClickListener = saveNameClickListener;
    }

    @Override
    public void run() {
        // Reaches the adapter and row index through the chain of listener fields. An empty field
        // falls back to the hint, which holds the current name, so saving without typing keeps the
        // name as it was.
        saveNameClickListener.showEditDialogRunnable.editNameClickListener.adapter.mPlaceAreaList.get(saveNameClickListener.showEditDialogRunnable.editNameClickListener.adjustedPosition).placePrimaryText = (saveNameClickListener.editText.getText().toString().equals("")) ? saveNameClickListener.editText.getHint().toString() : saveNameClickListener.editText.getText().toString();

        // save the new updated SavedPlaceList into SharedPreference
        Gson gson = new Gson();
        // Only the list is rewritten; the stored count stays as it is, since a rename keeps the
        // size.
        String updatedList = gson.toJson(saveNameClickListener.showEditDialogRunnable.editNameClickListener.adapter.mPlaceAreaList);
        SharedPreference.write(SharedPreference.PLACE_AREA_LIST, updatedList);

        // The dialog loses focus and the keyboard is hidden before its view is removed from the
        // content view.
        saveNameClickListener.editDialogView.clearFocus();
        PlaceSearchActivity.hideKeyboard(saveNameClickListener.showEditDialogRunnable.editNameClickListener.adapter.mActivity, saveNameClickListener.showEditDialogRunnable.editNameClickListener.adapter.mContext);
        saveNameClickListener.viewGroup.removeView(saveNameClickListener.editDialogView);

        // Notify the adapter about the renamed item
        saveNameClickListener.showEditDialogRunnable.editNameClickListener.adapter.notifyDataSetChanged();
    }
}
