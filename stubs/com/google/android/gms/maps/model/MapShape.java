// Part of the Maps SDK stand-in (no such class in the real SDK): what a marker, polyline, polygon or
// circle needs from the map that holds it.
package com.google.android.gms.maps.model;

public interface MapShape {
    /** The map that holds a shape: it forgets a removed shape and shows/hides a marker's info window. */
    interface Owner {
        void removeShape(MapShape shape);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    float getZIndex();
}
