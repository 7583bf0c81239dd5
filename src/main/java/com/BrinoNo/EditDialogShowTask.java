/*
 * Opens the edit-name dialog for one destination. It inflates the dialog layout straight into the
 * activity's content view as an overlay, puts the current name in the hint, focuses the field and
 * shows the keyboard. The OK button gets an EditDialogOkClickListener that holds this task, so the
 * save step can reach the adapter and list index through this task's listener field.
 */
package com.BrinoNo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

class EditDialogShowTask implements Runnable {

    EditDialogShowTask(EditButtonClickListener editButtonClickListener) {

        this.listener = editButtonClickListener;
    }

    EditButtonClickListener listener;

    @Override
    public void run() {
        // show the dialog
        final ViewGroup viewGroup = listener.adapter.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View     editDialogView = LayoutInflater.from(listener.adapter.mContext).inflate(R.layout.dialog_edit_card, null);
        // The inflated view is laid over the screen inside the content container. The save task
        // later removes this same view from this container.
        viewGroup.addView(editDialogView);
        cwoodGlobalMethod.attachBackKeyListener(viewGroup, editDialogView, null, null);
        final EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
        final ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);
        // The name goes in as a hint rather than text, so the field starts empty. The save task
        // treats an empty field as keeping this name.
        editText.setHint(listener.adapter.mResultRecentDestinationList.get(listener.adjustedPosition).placePrimaryText);
        editText.requestFocus();
        editText.setSelection(0);
        PlaceSearchActivity.showKeyboard(listener.adapter.mActivity, listener.adapter.mContext);
        okButton.setOnClickListener(new EditDialogOkClickListener(this, okButton, editText, editDialogView, viewGroup));
    }
}
