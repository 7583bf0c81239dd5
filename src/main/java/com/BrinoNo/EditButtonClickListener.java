/*
 * Handles a tap on a destination row's edit icon. It plays the front icon's click animation, then
 * after 250 ms runs an EditDialogShowTask, which reads the adapter, view holder and list index
 * kept in these fields.
 */
package com.BrinoNo;

import android.view.View;

class EditButtonClickListener implements View.OnClickListener {

    EditButtonClickListener(RecentDestinationAdapter rdaAdapter, RecentDestinationAdapter.DestinationViewHolder destinationViewHolder, int i) {

    this.adapter = rdaAdapter;
    this.placeViewHolder = destinationViewHolder;
    this.adjustedPosition = i;
    }

    RecentDestinationAdapter adapter;
    RecentDestinationAdapter.DestinationViewHolder placeViewHolder;
    /**
     * This is an index into the adapter's destination list, not a RecyclerView position. The
     * dialog reads the entry at this index, and the save step overwrites it.
     */
    int adjustedPosition;

    @Override
    public void onClick(View v) {
        // image scale down-up
        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
        placeViewHolder.mFrontIcon.postDelayed(
                new EditDialogShowTask(this),
                250);
    }
}
