package com.BrinoNo;

import static org.junit.Assert.*;

import com.google.android.gms.maps.model.LatLng;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Route snapping (jobs of guide and free-run driving): the nearest point on the route polyline. */
public class RouteSnapTest {
    // 0.001 degree on a great circle of the earth's mean radius (6371009 m) is 111.195 m.
    private static final double M_PER_MILLIDEGREE = 111.195;

    @Test
    public void fixSnapsOntoNearestSegmentOfRoute() {
        // East along the equator, then north.
        List<LatLng> route = Arrays.asList(new LatLng(0, 0), new LatLng(0, 0.01), new LatLng(0.01, 0.01));

        double[] bestFitDistArr = new double[2];
        LatLng onRoad = PolyUtil.newFindNearestPoint(new LatLng(0.005, 0.011), route.subList(0, 3), bestFitDistArr);
        assertEquals(0.005, onRoad.latitude, 1e-9);
        assertEquals(0.01, onRoad.longitude, 1e-9);
        assertEquals(1, (int) bestFitDistArr[0]);
        assertEquals(M_PER_MILLIDEGREE, bestFitDistArr[1], 0.1);

        // Past the start of the route the fix snaps to its first point.
        float[] distance = new float[1];
        onRoad = PolyUtil.findNearestPointAndDistance(new LatLng(0, -0.002), route, distance);
        assertEquals(0, onRoad.longitude, 1e-9);
        assertEquals(2 * M_PER_MILLIDEGREE, distance[0], 0.2);
    }
}
