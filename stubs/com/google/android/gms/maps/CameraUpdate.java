// Stand-in for the Maps SDK's CameraUpdate: a change of the camera, worked out against the map's
// current camera and size when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        /** width/height: the map view's size less its padding, in pixels; density: pixels per dp. */
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }
}
