/*
 * Fits the map camera to the collected bounds once the overlays have been measured. It reads the
 * bottom sheet's visible rect and pads the map so the fitted area clears both the top block and
 * the sheet. It then animates the camera for 880 ms and hands completion to
 * CameraAnimationCallback. It uses the manager, the bounds builder and the pin-drop flag of the
 * PostSheetLayoutTask that posted it, and that builder must already hold at least one point,
 * because LatLngBounds.Builder.build throws IllegalStateException when it is empty.
 */
package com.BrinoNo;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

class ApplyPaddingAndCameraTask implements Runnable {
    final PostSheetLayoutTask sheetTask;
    final Rect topBlockRect;

    ApplyPaddingAndCameraTask(PostSheetLayoutTask sheetTask, Rect rect) {
        this.sheetTask = sheetTask;
        this.topBlockRect = rect;
    }

    /*Set The Map Padding & Move Camera*/
    @Override
    public void run() {
        // Stays all zeros while the sheet is hidden, so no height is added to the bottom padding.
        Rect bottomBlockRect = new Rect(0, 0, 0, 0);
        if (this.sheetTask.manager.mPlaceBottomSheet.isShown()) {
            this.sheetTask.manager.mPlaceBottomSheet.getGlobalVisibleRect(bottomBlockRect);
        }
        new StringBuilder().append("Search Bar Block    SBB_left : ").append(this.topBlockRect.left).append(" SBB_top : ").append(this.topBlockRect.top).append(" SBB_right : ").append(this.topBlockRect.right).append(" SBB_bottom : ").append(this.topBlockRect.bottom);
        new StringBuilder().append("Place Bottom Sheet  NBS_left : ").append(bottomBlockRect.left).append(" NBS_top : ").append(bottomBlockRect.top).append(" NBS_right : ").append(bottomBlockRect.right).append(" NBS_bottom : ").append(bottomBlockRect.bottom);
        // Only the visible part counts: a sheet visible from y=1400 to y=1920 adds 520 px of
        // bottom padding.
        int sheetHeight = bottomBlockRect.bottom - bottomBlockRect.top;

        // These are passed to GoogleMap.setPadding, which takes left, top, right, bottom. So the
        // value named end becomes the top padding, the one named top becomes the right padding,
        // and sheetHeight is added to the bottom.
        int startPaddingInPixel;
        int endPaddingInPixel;
        int topPaddingInPixel;
        int bottomPaddingInPixel;

        if (this.sheetTask.manager.mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                && this.sheetTask.manager.mRouteLocationManager.mRouteSearchCardView.isShown()) {
            // not portrait with the route search card shown: pad from the card's right edge
            startPaddingInPixel = ((int) cwoodGlobalMethod.convertDpToPixel(0.0f, this.sheetTask.manager.mContext)) + this.topBlockRect.right;
            // The block's right edge becomes the left padding, so the bounds are fitted to the
            // right of it, and the top padding is only the 43f value.
            endPaddingInPixel = (int) cwoodGlobalMethod.convertDpToPixel(43.0f, this.sheetTask.manager.mContext);
            topPaddingInPixel = (int) cwoodGlobalMethod.convertDpToPixel(0.0f, this.sheetTask.manager.mContext);
            bottomPaddingInPixel = (int) cwoodGlobalMethod.convertDpToPixel(0.0f, this.sheetTask.manager.mContext);
        } else {
            // otherwise pad from the top block's bottom edge
            startPaddingInPixel = (int) cwoodGlobalMethod.convertDpToPixel(0.0f, this.sheetTask.manager.mContext);
            // If convertDpToPixel returns 129 for 43f and the block ends at y=200, the map keeps
            // 329 px clear at the top.
            endPaddingInPixel = (int) cwoodGlobalMethod.convertDpToPixel(43.0f, this.sheetTask.manager.mContext) + this.topBlockRect.bottom;
            topPaddingInPixel = (int) cwoodGlobalMethod.convertDpToPixel(0.0f, this.sheetTask.manager.mContext);
            bottomPaddingInPixel = (int) cwoodGlobalMethod.convertDpToPixel(0.0f, this.sheetTask.manager.mContext);
        }
        //apply the padding
        this.sheetTask.manager.mGoogleMap.setPadding(startPaddingInPixel, endPaddingInPixel, topPaddingInPixel, bottomPaddingInPixel + sheetHeight);
        // Create Camera Moving Boundary
        LatLngBounds animetionCameraBound = this.sheetTask.bounder.build();
        // configure marker to appear with given border and animate camera
        this.sheetTask.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(animetionCameraBound, 0), 880, new CameraAnimationCallback(this));
    }
}
