// Stand-in for the Maps SDK's UiSettings: the map's control and gesture switches, kept in memory;
// the stand-in map's touch handling reads the gesture switches.
package com.google.android.gms.maps;

/**
 * Unlike the SDK's UiSettings, this stub only stores the switches and has no is…Enabled getters to
 * read them back.
 */
public final class UiSettings {
    boolean mZoomControls;
    boolean mCompass = true;
    boolean mMyLocationButton = true;
    boolean mMapToolbar = true;
    boolean mScrollGestures = true;
    boolean mScrollDuringRotateOrZoom = true;
    boolean mZoomGestures = true;
    boolean mTiltGestures = true;
    boolean mRotateGestures = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButton = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbar = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGestures = enabled;
    }

    public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) {
        mScrollDuringRotateOrZoom = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mScrollGestures = enabled;
        mZoomGestures = enabled;
        mTiltGestures = enabled;
        mRotateGestures = enabled;
    }

}
