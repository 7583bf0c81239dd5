/*
 * Handles the distance dialog's OK button: it pulses the distance icon and the button, then after
 * 280 ms starts PlaceSearchDistanceOkAnimTask. That task and the dismiss task it posts reach the
 * dialog, group, unit and activity through this listener's fields, forming a chain of OK click,
 * shrink animation, then removal and save.
 */
package com.BrinoNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class PlaceSearchDistanceOkListener implements View.OnClickListener{
    final PlaceSearchRestrictionTask restrictionTask;
    final ImageView diagDistIcon;
    final TextView okButton;
    final View diagDistControlDialog;
    /**
     * Either " mi" or " km", leading space included, appended straight after the number.
     */
    final String distanceUnit;
    final ViewGroup group;

    PlaceSearchDistanceOkListener(PlaceSearchRestrictionTask restrictionTask, ImageView diagDistIcon, TextView okButton, View diagDistControlDialog, String distanceUnit, ViewGroup group) {
        this.restrictionTask = restrictionTask;
        this.diagDistIcon = diagDistIcon;
        this.okButton = okButton;
        this.diagDistControlDialog = diagDistControlDialog;
        this.distanceUnit = distanceUnit;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        animateHelper.ClickIconScaleUpDownAlpha(diagDistIcon, 1.4f, 1f, 10, 80);
        animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.8f, 1f, 20, 100);

        okButton.postDelayed(new PlaceSearchDistanceOkAnimTask(this), 280);
    }
}
