package com.BrinoNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Save button of the rename overlay. It keeps the views that SaveBookmarkNameRunnable reads and removes.
 */
class OkButtonClickListener implements View.OnClickListener {
    final EditDialogOpener dialogOpener;
    final ImageButton okButton;
    final EditText editText;
    final View editDialogView;
    final ViewGroup vGroup;

    OkButtonClickListener(EditDialogOpener editDialogOpener, ImageButton imageButton, EditText editText, View editDialogView, ViewGroup vGroup) {
        this.dialogOpener = editDialogOpener;
        this.okButton = imageButton;
        this.editText = editText;
        this.editDialogView = editDialogView;
        this.vGroup = vGroup;
    }

    /**
     * The save is delayed 250 ms so the button's scale animation can finish first.
     */
    @Override
    public void onClick(View view) {
        // Animate the save button
        animateHelper.ClickIconScaleUpDownAlpha(okButton,
                1.4f, 1.0f, 10L, 100L);
        // Save the edited bookmark name after the animation
        okButton.postDelayed(new SaveBookmarkNameRunnable(this), 250);
    }
}
