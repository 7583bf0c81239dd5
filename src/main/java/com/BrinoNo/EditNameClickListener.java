/*
 * Starts renaming one bookmark row. A click plays the front icon's tap animation, and 250 ms later
 * it posts an EditDialogOpener. That opener reads the adapter, row holder and list index kept here
 * to build the rename overlay.
 */
package com.BrinoNo;

import android.view.View;

class EditNameClickListener implements View.OnClickListener {
    final PlaceBookmarkedAdapter.PlaceViewHolder placeViewHolder;
    final int adjustedPosition;
    final PlaceBookmarkedAdapter adapter;

    EditNameClickListener(PlaceBookmarkedAdapter placeBookmarkedAdapter, PlaceBookmarkedAdapter.PlaceViewHolder placeViewHolder, int adjustedPosition) {
        this.adapter = placeBookmarkedAdapter;
        this.placeViewHolder = placeViewHolder;
        this.adjustedPosition = adjustedPosition;
    }

    @Override
    public void onClick(View view) {
        // Animate the front icon
        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
        // Open the edit name dialog after the animation
        placeViewHolder.mFrontIcon.postDelayed(new EditDialogOpener(this), 250);
    }
}
