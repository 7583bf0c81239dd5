// Stand-in for the Maps SDK's Polyline: a line through points on the map, kept in memory by the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline implements MapShape {
    private final Owner mOwner;
    private List<LatLng> mPoints;
    private int mColor;
    private float mWidth;
    private float mZIndex;
    private boolean mVisible;
    private List<PatternItem> mPattern;
    private Object mTag;

    /**
     * Geodesic, joint type and caps set on the options are not copied, so they have no effect in
     * this stub; the Maps SDK draws the line with them.
     */
    public Polyline(Owner owner, PolylineOptions o) {
        mOwner = owner;
        mPoints = new ArrayList<>(o.mPoints);
        mColor = o.mColor;
        mWidth = o.mWidth;
        mZIndex = o.mZIndex;
        mVisible = o.mVisible;
        mPattern = o.mPattern;
    }

    public void remove() {
        mOwner.removeShape(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getWidth() {
        return mWidth;
    }

    public List<PatternItem> getPattern() {
        return mPattern;
    }

    public void setPattern(List<PatternItem> pattern) {
        mPattern = pattern;
    }

    @Override
    public float getZIndex() {
        return mZIndex;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
