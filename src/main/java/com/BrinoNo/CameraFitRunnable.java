/*
 * Last posted step of the camera fit, queued on the bottom bar once the search bar has been
 * measured. It pads the top of the map by the search bar's bottom edge plus 43 dp. It then
 * animates the camera over 880 ms onto the bounds the manager gathered and hands the finish to
 * CameraFitCallback.
 */
package com.BrinoNo;

import android.graphics.Rect;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

class CameraFitRunnable implements Runnable{

    final Rect topBlockRect;
    final SearchBarLayoutRunnable searchBar;

    CameraFitRunnable(SearchBarLayoutRunnable searchBarRunnable, Rect sbb_rect){
        searchBar = searchBarRunnable;
        topBlockRect = sbb_rect;
    }

    @Override
    public void run(){
        Rect nbs_rect = new Rect(0,0,0,0);
        if(searchBar.manager.mPlaceBottomBar.isShown()) {
            searchBar.manager.mPlaceBottomBar.getGlobalVisibleRect(nbs_rect);
        }

        int bound_padding_left = (int) cwoodGlobalMethod.convertDpToPixel(0, searchBar.manager.mContext);
        // Top padding keeps the fitted area below the search bar, because topBlockRect.bottom is
        // in window pixels.
        int bound_padding_top = (int) cwoodGlobalMethod.convertDpToPixel(43, searchBar.manager.mContext) + topBlockRect.bottom;
        int bound_padding_right = (int) cwoodGlobalMethod.convertDpToPixel(0, searchBar.manager.mContext);
        int bound_padding_bottom = (int) cwoodGlobalMethod.convertDpToPixel(0, searchBar.manager.mContext);

        // The padding stays on the map after the animation, and later fits set it again.
        searchBar.manager.mGoogleMap.setPadding(bound_padding_left, bound_padding_top , bound_padding_right, bound_padding_bottom);

        // build() throws IllegalStateException on an empty builder; placeBottomBarAdjustCamAction
        // includes three points before posting.
        LatLngBounds bound = searchBar.bounder.build();

        // Fit the bounds into the map area below the search bar.
        searchBar.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, 0), 880, new CameraFitCallback(this));

    }

}
