// Stand-in for the Maps SDK's Polygon: a filled outline on the map, kept in memory by the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon implements MapShape {
    private final Owner mOwner;
    private final List<LatLng> mPoints;
    private final int mFillColor;
    private final int mStrokeColor;
    private final float mStrokeWidth;

    public Polygon(Owner owner, PolygonOptions o) {
        mOwner = owner;
        mPoints = new ArrayList<>(o.mPoints);
        mFillColor = o.mFillColor;
        mStrokeColor = o.mStrokeColor;
        mStrokeWidth = o.mStrokeWidth;
    }

    public void remove() {
        mOwner.removeShape(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public int getFillColor() {
        return mFillColor;
    }

    @Override
    public float getZIndex() {
        return 0f;
    }
}
