package com.BrinoNo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Shows the rename overlay by adding a layout on top of the activity's content view instead of
 * opening a Dialog.
 */
class EditDialogOpener implements Runnable {
    final EditNameClickListener listener;

    EditDialogOpener(EditNameClickListener editNameClickListener) {
        this.listener = editNameClickListener;
    }

    @Override
    public void run() {
        // Get the dialog view and edit text view
        ViewGroup vGroup = listener.adapter.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // With a null parent the layout's own root layout parameters are not applied.
        View editDialogView = LayoutInflater.from(listener.adapter.mContext).inflate(R.layout.dialog_edit_card, null);
        vGroup.addView(editDialogView);
        // Add the edit dialog view to the back button listener list
        cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

        EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
        ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);
        // The current name is shown as a hint, not as text, so the field starts empty.
        editText.setHint(listener.adapter.mResultBookmarkedPlaceList.get(listener.adjustedPosition).placePrimaryText);

        editText.requestFocus();
        editText.setSelection(0);
        // Show the keyboard for editing
        PlaceSearchActivity.showKeyboard(listener.adapter.mActivity, listener.adapter.mContext);

        // Create a listener when the save button of the edit dialog is clicked
        okButton.setOnClickListener(new OkButtonClickListener(this, okButton,
                editText, editDialogView, vGroup));
    }
}
