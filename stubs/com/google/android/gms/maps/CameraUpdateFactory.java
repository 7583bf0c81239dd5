// Stand-in for the Maps SDK's CameraUpdateFactory: camera changes to a position, a point, a point and
// zoom, or the zoom that fits a box (with padding) in the map view, centred on it in web mercator.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Lacks the SDK's zoomIn, zoomOut, zoomTo and scrollBy, and the newLatLngBounds overload that
 * takes a width and height.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height, float density) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height, float density) {
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height, float density) {
                return new CameraPosition(target, zoom, c.tilt, c.bearing);
            }
        });
    }

    static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height, float density) {
                return new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing);
            }
        });
    }

    /** Bearing and tilt go to 0, as in the real SDK. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height, float density) {
                double west = bounds.southwest.longitude, east = bounds.northeast.longitude;
                double spanX = (east >= west ? east - west : east + 360.0 - west) / 360.0;
                double north = Projection.mercatorY(bounds.northeast.latitude);
                double south = Projection.mercatorY(bounds.southwest.latitude);
                double spanY = south - north;
                double world0 = Projection.worldSize(0f, density);
                double availW = Math.max(1, width - 2 * padding), availH = Math.max(1, height - 2 * padding);
                double zoomX = spanX > 0 ? Math.log(availW / (spanX * world0)) / Math.log(2) : Double.MAX_VALUE;
                double zoomY = spanY > 0 ? Math.log(availH / (spanY * world0)) / Math.log(2) : Double.MAX_VALUE;
                float zoom = (float) Math.min(Math.min(zoomX, zoomY), Projection.MAX_ZOOM);
                LatLng center = new LatLng(Projection.latitude((north + south) / 2.0), west + spanX * 180.0);
                return new CameraPosition(center, zoom, 0f, 0f);
            }
        });
    }
}
