/*
 * Runs when the camera fit started by CameraFitRunnable finishes. If that fit began as a pin drop
 * and the pin button still holds the closed tag, it places the shadow pin over the engaged
 * marker's screen point and fades it in. 250 ms later it posts PinOpenRunnable, which sets the
 * button to open. All views and the map are reached through fitRunnable.searchBar.manager.
 */
package com.BrinoNo;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class CameraFitCallback implements GoogleMap.CancelableCallback{

    final CameraFitRunnable fitRunnable;

    CameraFitCallback(CameraFitRunnable runnable){
        fitRunnable = runnable;
    }

    @Override
    public void onFinish(){
        if(fitRunnable.searchBar.markerDropAction && fitRunnable.searchBar.manager.mPinDropButton.getTag().equals(R.drawable.drop_pin_close)){
            LatLng marker_pos = fitRunnable.searchBar.manager.mLastEngagedMarker.getPosition();
            Point point = fitRunnable.searchBar.manager.mGoogleMap.getProjection().toScreenLocation(marker_pos);

            // This puts the pin's bottom center on the marker point so its tip marks the spot. A
            // 40x60 pin at point (200, 500) lands at (180, 440).
            fitRunnable.searchBar.manager.mPositionAdjustShadowPin.setX((int)(point.x - fitRunnable.searchBar.manager.mPositionAdjustShadowPin.getMeasuredWidth()/2));
            fitRunnable.searchBar.manager.mPositionAdjustShadowPin.setY((int)(point.y - fitRunnable.searchBar.manager.mPositionAdjustShadowPin.getMeasuredHeight()));
            fitRunnable.searchBar.manager.mPositionAdjustShadowPin.setVisibility(View.VISIBLE);

            animateHelper.ClickIconScaleUpDownAlpha(fitRunnable.searchBar.manager.mPositionAdjustShadowPin, 0.5f, 1.0f, 30, 100);
            fitRunnable.searchBar.manager.mPositionAdjustShadowPin.postDelayed(new PinOpenRunnable(this), 250);
        }
    }

    @Override
    public void onCancel(){

    }

}
