/*
 * Shows the rename dialog for one area. It inflates a card on top of the activity's content view,
 * fills the card's hint with the current name, focuses the field with the keyboard shown, and
 * wires the OK button to a SaveNameClickListener.
 */
package com.BrinoNo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

class ShowEditDialogRunnable implements java.lang.Runnable {
    final EditAreaNameClickListener editNameClickListener;

    ShowEditDialogRunnable(EditAreaNameClickListener editNameClickListener) {
        this.editNameClickListener = editNameClickListener;
    }

    @Override
    public void run() {
        ViewGroup viewGroup = editNameClickListener.adapter.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The card is inflated without a parent, then appended to the content view so it is drawn
        // over the existing screen.
        View editDialogView = LayoutInflater.from(editNameClickListener.adapter.mContext).inflate(R.layout.dialog_edit_card, null);
        viewGroup.addView(editDialogView);
        cwoodGlobalMethod.attachBackKeyListener(
                viewGroup,
                editDialogView,
                null,
                null);

        final EditText editText = (EditText) editDialogView.findViewById(R.id.edit_dialog_edittext);
        final ImageButton okButton = (ImageButton) editDialogView.findViewById(R.id.saveButton_in_editCard);

        // set the default hint text for EditText field
        editText.setHint(editNameClickListener.adapter.mPlaceAreaList.get(editNameClickListener.adjustedPosition).placePrimaryText);

        editText.requestFocus();
        editText.setSelection(0);
        PlaceSearchActivity.showKeyboard(editNameClickListener.adapter.mActivity, editNameClickListener.adapter.mContext);

        okButton.setOnClickListener(new SaveNameClickListener(this, okButton, editText, editDialogView, viewGroup));
    }
}
