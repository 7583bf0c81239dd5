// Stand-in for the Maps SDK's Projection: web mercator between LatLng and pixels of the map view for
// the camera it was taken at (the target sits at the centre of the padded view; the bearing turns
// the map; tilt is not drawn, so it is ignored). The world is 256 dp wide at zoom 0.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final double mWorld;
    private final double mTargetX, mTargetY;
    private final double mCenterX, mCenterY;
    private final double mCos, mSin;

    Projection(CameraPosition camera, int[] padding, int width, int height, float density) {
        mWorld = worldSize(camera.zoom, density);
        mTargetX = mercatorX(camera.target.longitude);
        mTargetY = mercatorY(camera.target.latitude);
        mCenterX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        mCenterY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        mCos = Math.cos(Math.toRadians(camera.bearing));
        mSin = Math.sin(Math.toRadians(camera.bearing));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercatorX(location.longitude) - mTargetX;
        dx -= Math.floor(dx + 0.5);                    // the shorter way round the world
        dx *= mWorld;
        double dy = (mercatorY(location.latitude) - mTargetY) * mWorld;
        // the map is turned so that the bearing points up
        double sx = dx * mCos + dy * mSin;
        double sy = -dx * mSin + dy * mCos;
        return new Point((int) Math.round(mCenterX + sx), (int) Math.round(mCenterY + sy));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - mCenterX, sy = point.y - mCenterY;
        double dx = sx * mCos - sy * mSin;
        double dy = sx * mSin + sy * mCos;
        double y = Math.max(0.0, Math.min(1.0, mTargetY + dy / mWorld));
        return new LatLng(latitude(y), (mTargetX + dx / mWorld) * 360.0 - 180.0);
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top (about 85.05 N). */
    static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2);
    }
}
