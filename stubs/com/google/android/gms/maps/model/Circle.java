// Stand-in for the Maps SDK's Circle: a circle of a radius in metres on the map, kept in memory by the map.
package com.google.android.gms.maps.model;

public final class Circle implements MapShape {
    private final Owner mOwner;
    private final LatLng mCenter;
    private final double mRadius;
    private final float mZIndex;

    public Circle(Owner owner, CircleOptions o) {
        mOwner = owner;
        mCenter = o.mCenter;
        mRadius = o.mRadius;
        mZIndex = o.mZIndex;
    }

    public void remove() {
        mOwner.removeShape(this);
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    @Override
    public float getZIndex() {
        return mZIndex;
    }
}
