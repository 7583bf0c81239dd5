/*
 * First posted step of the camera fit: it runs after layout so the search bar's on-screen
 * rectangle is measured, then posts CameraFitRunnable with that rectangle to the bottom bar's
 * queue.
 */
package com.BrinoNo;

import android.graphics.Rect;

import com.google.android.gms.maps.model.LatLngBounds;

class SearchBarLayoutRunnable implements Runnable{

    final PlaceBottomBarManager manager;
    final LatLngBounds.Builder bounder;
    final boolean markerDropAction;

    SearchBarLayoutRunnable(PlaceBottomBarManager pBBmanager, LatLngBounds.Builder builder, boolean markerDrop){
        manager = pBBmanager;
        bounder = builder;
        markerDropAction = markerDrop;
    }

    @Override
    public void run(){

        Rect sbb_rect = new Rect(0,0,0,0);
        // Before layout this rectangle would be empty, and the top padding would ignore the search
        // bar.
        manager.mGlPlaceSearchBar.getGlobalVisibleRect(sbb_rect);
        manager.mPlaceBottomBar.post(new CameraFitRunnable(this, sbb_rect));
    }

}
