// Stand-in for the Maps SDK's CircleOptions: the centre, radius (metres) and colours of a circle.
package com.google.android.gms.maps.model;

/**
 * Unlike the SDK's CircleOptions, this stub has no getters and no visible, clickable or
 * stroke-pattern options.
 */
public final class CircleOptions {
    LatLng mCenter;
    double mRadius;
    int mFillColor = 0x00000000;
    int mStrokeColor = 0xff000000;
    float mStrokeWidth = 10f;
    float mZIndex;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }
}
