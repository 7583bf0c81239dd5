/*
 * Places the shadow pin over the last engaged marker when the camera animation finishes. This
 * happens only for a pin-drop action whose button still shows the close icon. After 250 ms it
 * posts PinDropIconResetTask to switch the button back to the open icon.
 */
package com.BrinoNo;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class CameraAnimationCallback implements GoogleMap.CancelableCallback {
    final ApplyPaddingAndCameraTask task;

    CameraAnimationCallback(ApplyPaddingAndCameraTask task) {
        this.task = task;
    }

    /**
     * The button's tag must hold an Integer drawable id, which is compared with the close icon's
     * id before anything is moved.
     */
    @Override
    public void onFinish() {
        /* Called when the camera animation finished */
        if (this.task.sheetTask.pindropAction && this.task.sheetTask.manager.mPinDropButton.getTag().equals(Integer.valueOf(R.drawable.drop_pin_close))) {
            LatLng tempLatLng = this.task.sheetTask.manager.mRouteLocationManager.mLastEngagedMarker.getPosition();
            Point screenPixel = this.task.sheetTask.manager.mGoogleMap.getProjection().toScreenLocation(tempLatLng);
            // Centres the pin horizontally and sets its bottom on the marker point. With the
            // marker at (540, 900) and an 80 by 60 pin, x becomes 510 and y becomes 820.
            this.task.sheetTask.manager.mPositionAdjustShadowPin.setX(screenPixel.x - this.task.sheetTask.manager.mPositionAdjustShadowPin.getMeasuredWidth() / 2);
            this.task.sheetTask.manager.mPositionAdjustShadowPin.setY(screenPixel.y - this.task.sheetTask.manager.mPositionAdjustShadowPin.getMeasuredHeight());
            this.task.sheetTask.manager.mPositionAdjustShadowPin.setVisibility(View.VISIBLE);
            new StringBuilder().append("############### SCREEN_X : ").append(screenPixel.x).append("   ############## SCREEN_Y : ").append(screenPixel.y);
            /*Pin Showed Up*/
            animateHelper.ClickIconScaleUpDownAlpha(this.task.sheetTask.manager.mPositionAdjustShadowPin, 0.5f, 1.0f, 30L, 100L);
            this.task.sheetTask.manager.mPositionAdjustShadowPin.postDelayed(new PinDropIconResetTask(this), 250L);
        }
    }

    /**
     * On cancel the shadow pin is not moved and the button keeps its current icon and tag.
     */
    @Override
    public void onCancel() {
    }
}
