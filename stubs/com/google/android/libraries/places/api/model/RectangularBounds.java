// Stand-in for the Places SDK's RectangularBounds: the box an autocomplete search is kept to.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class RectangularBounds {
    private final LatLngBounds mBounds;

    private RectangularBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    public static RectangularBounds newInstance(LatLng southwest, LatLng northeast) {
        return new RectangularBounds(new LatLngBounds(southwest, northeast));
    }

    public LatLng getSouthwest() {
        return mBounds.southwest;
    }

    public LatLng getNortheast() {
        return mBounds.northeast;
    }
}
