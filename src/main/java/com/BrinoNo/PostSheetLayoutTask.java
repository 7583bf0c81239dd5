/*
 * Finds the rect of the block above the map, then posts ApplyPaddingAndCameraTask on the bottom
 * sheet's queue, so padding and camera are applied in a later main-thread pass. The bounds builder
 * and the pin-drop flag are only carried along for that task.
 */
package com.BrinoNo;

import android.graphics.Rect;

import com.google.android.gms.maps.model.LatLngBounds;

class PostSheetLayoutTask implements Runnable {
    final LatLngBounds.Builder bounder;
    final boolean pindropAction;
    final PlaceBottomSheetManager manager;

    PostSheetLayoutTask(PlaceBottomSheetManager manager, LatLngBounds.Builder bounder, boolean pindropAction) {
        this.manager = manager;
        this.bounder = bounder;
        this.pindropAction = pindropAction;
    }

    @Override
    public void run() {
        Rect topBlockRect = new Rect(0, 0, 0, 0);
        // While the route search card is shown, the path panel card is measured as the top block;
        // otherwise the home search bar block is measured.
        if (this.manager.mRouteLocationManager.mRouteSearchCardView.isShown()) {
            this.manager.mRouteLocationManager.mPathPanelCardView.getGlobalVisibleRect(topBlockRect);
        } else {
            PlaceRouteDriveManager.mNaviHomeSearchBarBlock.getGlobalVisibleRect(topBlockRect);
        }
        this.manager.mPlaceBottomSheet.post(new ApplyPaddingAndCameraTask(this, topBlockRect));
    }
}
