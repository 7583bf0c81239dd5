/*
 * Undoes a Cancel: puts back the half-diagonal distance saved when the dialog opened, discarding
 * any seek bar releases, and detaches the dialog view from its parent group.
 */
package com.BrinoNo;

class PlaceSearchDistanceDismissTask implements Runnable{
    final PlaceSearchDistanceCancelListener cancelListener;

    PlaceSearchDistanceDismissTask(PlaceSearchDistanceCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        //restore the previous half-diagonal distance
        ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance = cancelListener.prevHalfDiagDist;

        cancelListener.group.removeView(cancelListener.diagDistControlDialog);
    }
}
