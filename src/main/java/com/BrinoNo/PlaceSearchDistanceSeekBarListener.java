/*
 * Turns seek bar progress into a half-diagonal distance, rounded down to a multiple of 5 and never
 * below 5. While dragging only the label changes; the shared distance is written on release.
 */
package com.BrinoNo;

import android.widget.SeekBar;
import android.widget.TextView;

class PlaceSearchDistanceSeekBarListener implements SeekBar.OnSeekBarChangeListener{
    final PlaceSearchRestrictionTask restrictionTask;
    final String distanceUnit;
    final TextView diagDistTextView;


    PlaceSearchDistanceSeekBarListener(PlaceSearchRestrictionTask restrictionTask, String distanceUnit, TextView diagDistTextView) {
        this.restrictionTask = restrictionTask;
        this.distanceUnit = distanceUnit;
        this.diagDistTextView = diagDistTextView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //half-diagonal distance in steps of 5, at least 5

        int metric_dist_value = Math.max((progress / 5) * 5, 5);
        // Examples: progress 0 or 7 gives 5, 12 gives 10, 1000 gives 1000.
        String restrictionHalfDiagonalDistance = String.valueOf(metric_dist_value) + distanceUnit;
        diagDistTextView.setText(restrictionHalfDiagonalDistance);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //half-diagonal distance in steps of 5, at least 5

        int metric_dist_value = Math.max((seekBar.getProgress() / 5) * 5, 5);
        // The initial setProgress call does not reach here, so opening the dialog leaves the
        // stored value as it was.
        ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance = metric_dist_value;
    }
}
