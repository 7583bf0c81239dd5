/*
 * Starts renaming one saved area row. A tap animates the row's front icon, then after 250 ms posts
 * a ShowEditDialogRunnable, which reads the adapter and data index held here.
 */
package com.BrinoNo;

import android.view.View;

class EditAreaNameClickListener implements View.OnClickListener {
    final PlaceAreaCalcListAdapter adapter;
    final PlaceAreaCalcListAdapter.AreaCalcViewHolder areaViewHolder;
    final int adjustedPosition;

    EditAreaNameClickListener(PlaceAreaCalcListAdapter adapter, PlaceAreaCalcListAdapter.AreaCalcViewHolder holder, int adjustedPosition) {
        this.adapter = adapter;
        areaViewHolder = holder;
        this.adjustedPosition = adjustedPosition;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(areaViewHolder.mFrontIcon);
        areaViewHolder.mFrontIcon.postDelayed(new ShowEditDialogRunnable(this), 250);
    }
}
