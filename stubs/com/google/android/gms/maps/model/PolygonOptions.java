// Stand-in for the Maps SDK's PolygonOptions: the outline and colours a polygon is added with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Maps SDK's PolygonOptions, this stub has no getters such as getPoints or
 * getFillColor, though its default colours and width match the SDK's.
 */
public final class PolygonOptions {
    final List<LatLng> mPoints = new ArrayList<>();
    int mFillColor = 0x00000000;
    int mStrokeColor = 0xff000000;
    float mStrokeWidth = 10f;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) mPoints.add(point);
        return this;
    }

    public PolygonOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}
