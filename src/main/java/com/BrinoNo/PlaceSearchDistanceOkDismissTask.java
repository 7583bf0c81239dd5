/*
 * Last step after OK: shows the chosen distance with its unit on the search-mode text view,
 * removes the dialog, saves the distance to shared preferences and then has the autocomplete
 * adapter set its search bounds.
 */
package com.BrinoNo;

class PlaceSearchDistanceOkDismissTask implements Runnable{
    final PlaceSearchDistanceOkAnimTask animTask;

    PlaceSearchDistanceOkDismissTask(PlaceSearchDistanceOkAnimTask animTask) {
        this.animTask = animTask;
    }

    @Override
    public void run() {
        //show the selected distance in the search mode emojiTextView
        animTask.okListener.restrictionTask.iconClickListener.placeSearchActivity.mSearchModeEmojiTextView.setText(String.valueOf(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance) + animTask.okListener.distanceUnit);

        animTask.okListener.group.removeView(animTask.okListener.diagDistControlDialog);

        //save half-diagonal distance selection to shared preference
        SharedPreference.write(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);
        // Runs only after the new distance is stored both in the shared field and in preferences.
        animTask.okListener.restrictionTask.iconClickListener.placeSearchActivity.mAutocompleteAdapter.setSearchBounds();
    }
}
