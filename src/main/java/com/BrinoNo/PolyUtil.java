package com.BrinoNo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.List;

/**
 * Polyline helpers for snapping a fix onto the route. Containment and distance to a segment come
 * from android-maps-utils; the nearest point on a polyline is found here.
 */
public class PolyUtil {

    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        return com.google.maps.android.PolyUtil.containsLocation(point, polygon, geodesic);
    }

    /** Distance in metres from p to the segment start-end. */
    public static double distanceToLine(LatLng p, LatLng start, LatLng end) {
        return com.google.maps.android.PolyUtil.distanceToLine(p, start, end);
    }

    /**
     * Nearest point to p on the polyline. On return result[0] holds the index of the start vertex
     * of the nearest segment and result[1] the distance to it in metres. With no point the result
     * is null and the distance Double.MAX_VALUE.
     */
    public static LatLng newFindNearestPoint(LatLng p, List<LatLng> polyline, double[] result) {
        result[0] = 0;
        result[1] = Double.MAX_VALUE;
        LatLng nearest = null;
        for (int i = 0; i < polyline.size(); i++) {
            LatLng start = polyline.get(i);
            LatLng end = polyline.get(Math.min(i + 1, polyline.size() - 1));
            LatLng candidate = nearestPointOnSegment(p, start, end);
            double distance = SphericalUtil.computeDistanceBetween(p, candidate);
            if (distance < result[1]) {
                result[0] = i;
                result[1] = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /**
     * Nearest point to p on the polyline; distance[0] gets its distance in metres.
     */
    public static LatLng findNearestPointAndDistance(LatLng p, List<LatLng> polyline, float[] distance) {
        double[] result = new double[2];
        LatLng nearest = newFindNearestPoint(p, polyline, result);
        distance[0] = (float) result[1];
        return nearest;
    }

    /**
     * Projects p onto the segment in a local flat frame centred on p (longitude scaled by the
     * cosine of p's latitude), clamped to the segment's ends.
     */
    private static LatLng nearestPointOnSegment(LatLng p, LatLng start, LatLng end) {
        double cosLat = Math.cos(Math.toRadians(p.latitude));
        double ax = (start.longitude - p.longitude) * cosLat, ay = start.latitude - p.latitude;
        double bx = (end.longitude - p.longitude) * cosLat, by = end.latitude - p.latitude;
        double dx = bx - ax, dy = by - ay;
        double lengthSq = dx * dx + dy * dy;
        if (lengthSq == 0) return start;
        double t = Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSq));
        return new LatLng(start.latitude + t * (end.latitude - start.latitude),
                start.longitude + t * (end.longitude - start.longitude));
    }
}
