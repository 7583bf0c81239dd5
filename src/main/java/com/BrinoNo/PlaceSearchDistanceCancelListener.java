/*
 * Handles the distance dialog's Cancel button: it plays the press animation, then 280 ms later
 * posts a PlaceSearchDistanceDismissTask, which reads this listener's fields to restore the
 * earlier distance and remove the dialog.
 */
package com.BrinoNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class PlaceSearchDistanceCancelListener implements View.OnClickListener{
    final PlaceSearchRestrictionTask restrictionTask;
    final TextView cancelButton;
    /**
     * Distance in effect when the dialog opened, kept because the seek bar listener overwrites the
     * shared value on each release.
     */
    final int prevHalfDiagDist;
    final ViewGroup group;
    final View diagDistControlDialog;

    PlaceSearchDistanceCancelListener(PlaceSearchRestrictionTask restrictionTask, TextView cancelButton, int prevHalfDiagDist, ViewGroup group, View diagDistControlDialog) {
        this.restrictionTask = restrictionTask;
        this.cancelButton = cancelButton;
        this.prevHalfDiagDist = prevHalfDiagDist;
        this.group = group;
        this.diagDistControlDialog = diagDistControlDialog;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(cancelButton, 0.8f, 1f, 20, 100);

        cancelButton.postDelayed(new PlaceSearchDistanceDismissTask(this), 280);
    }
}
