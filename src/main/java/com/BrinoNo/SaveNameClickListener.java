/*
 * Handles the OK button of the rename dialog. It pops the button with a scale animation, then
 * after 250 ms posts a SaveNameRunnable. It keeps the dialog's text field, view and parent so that
 * the runnable can save the name and remove the dialog.
 */
package com.BrinoNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

class SaveNameClickListener implements View.OnClickListener {
    final ShowEditDialogRunnable showEditDialogRunnable;

    final ImageButton okButton;
    final EditText editText;
    final View editDialogView;
    final ViewGroup viewGroup;

    SaveNameClickListener(ShowEditDialogRunnable showEditDialogRunnable, ImageButton okButton, EditText editText, View editDialogView, ViewGroup viewGroup) {
        this.showEditDialogRunnable = showEditDialogRunnable;

        this.okButton = okButton;
        this.editText = editText;
        this.editDialogView = editDialogView;
        this.viewGroup = viewGroup;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10L, 100L);
        okButton.postDelayed(new SaveNameRunnable(this), 250);
    }
}
