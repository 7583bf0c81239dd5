/*
 * Applies the edit-name dialog's result. It renames the chosen destination in the adapter's list
 * and stores the whole list as JSON in shared preferences. Then it hides the keyboard, removes the
 * dialog overlay and refreshes the rows. Every object is reached through the listener chain that
 * starts in EditButtonClickListener.
 */
package com.BrinoNo;

import com.google.gson.Gson;

class EditDialogSaveTask implements Runnable {

    EditDialogSaveTask(EditDialogOkClickListener editDialogOkClickListener) {

        this.okClickListener = editDialogOkClickListener;

    }

    EditDialogOkClickListener okClickListener;

    /**
     * An empty field saves the hint, which the show task set to the current name, so pressing OK
     * with nothing typed keeps the name unchanged.
     */
    @Override
    public void run() {
        // close the dialog
        // overwrite the name in mResultRecentDestinationList
        okClickListener.showTask.listener.adapter.mResultRecentDestinationList.get(okClickListener.showTask.listener.adjustedPosition).placePrimaryText =
                (okClickListener.editText.getText().toString().equals(""))?
                        okClickListener.editText.getHint().toString():
                        okClickListener.editText.getText().toString();
        //Save this result to shared preference
        String listJSONFromGson = new Gson().toJson(okClickListener.showTask.listener.adapter.mResultRecentDestinationList);
        // Only the list is rewritten, because a rename keeps the size and the saved count stays
        // valid. The list is stored in its in-memory order, which may be the name-sorted order.
        SharedPreference.write(SharedPreference.RECENT_DESTINATION_LIST, listJSONFromGson);
        okClickListener.editDialogView.clearFocus();
        PlaceSearchActivity.hideKeyboard(okClickListener.showTask.listener.adapter.mActivity, okClickListener.showTask.listener.adapter.mContext);
        // The dialog was added to this same content container by the show task, so removing it
        // here closes the overlay.
        okClickListener.viewGroup.removeView(okClickListener.editDialogView);
        // A full rebind makes the edited row show its new name.
        okClickListener.showTask.listener.adapter.notifyDataSetChanged();

    }
}
