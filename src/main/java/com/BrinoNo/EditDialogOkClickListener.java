/*
 * Handles the OK button of the edit-name dialog. It animates the button, then after 250 ms hands
 * itself to an EditDialogSaveTask, which reads the text field, dialog view and parent container
 * kept here.
 */
package com.BrinoNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

class EditDialogOkClickListener implements View.OnClickListener {

    EditDialogOkClickListener(EditDialogShowTask editDialogShowTask, ImageButton okButton, EditText editText, View editDialogView, ViewGroup viewGroup) {

        this.showTask = editDialogShowTask;
        this.okButton = okButton;
        this.editText = editText;
        this.editDialogView = editDialogView;
        this.viewGroup = viewGroup;

    }

    EditDialogShowTask showTask;
    ImageButton okButton;
    EditText editText;
    View editDialogView;
    ViewGroup viewGroup;

    @Override
    public void onClick(View v) {
        // saved result
        animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10, 100);
        // The delay lets the button animation play before the save task removes the dialog view
        // that holds this button.
        okButton.postDelayed(
                new EditDialogSaveTask(this),
                250);
    }
}
