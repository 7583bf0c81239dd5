/*
 * Checks GoogleDirectionsJSONParser on two answer shapes: a Google Directions answer with routes,
 * legs and steps, and an answer with trafast and traoptimal routes, guide points and a [lng, lat]
 * path. Each test uses two parser instances in order. overviewParse fills routeCards from the
 * answer. A fresh parser's detailRouteParse then takes the same answer, those cards, a card index
 * and a mode string, and fills its own routeCards with per-step point lists. It also records
 * instruction maps keyed "html", "mane", "dist_v" and "e_lat", waypoint step indexes and the total
 * seconds.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 29-30: the chosen route split into steps, as GoogleMapDirectionUrlManager has it parsed for driving. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsParserTest {
    /**
     * Takes a flat list of lat, lng pairs; the integer division drops a trailing unpaired value.
     */
    private static String line(double... latLng) {
        LatLng[] points = new LatLng[latLng.length / 2];
        for (int i = 0; i < points.length; i++) points[i] = new LatLng(latLng[2 * i], latLng[2 * i + 1]);
        // Encoded polylines use characters 63 to 126, which include the backslash, so each one is
        // doubled to survive the JSON string parser.
        return "{\"points\":\"" + PolyUtil.encode(Arrays.asList(points)).replace("\\", "\\\\") + "\"}";
    }

    @Test
    public void googleRouteSplitsIntoStepsWithTheViaWaypoint() throws Exception {
        // One route with one leg of two steps, a via waypoint at step 1 and a leg duration of 240
        // s.
        JSONObject answer = new JSONObject("{\"status\":\"OK\",\"routes\":[{\"summary\":\"A1\","
                + "\"bounds\":{\"northeast\":{\"lat\":35.1,\"lng\":136.1},\"southwest\":{\"lat\":34.6,\"lng\":135.5}},"
                + "\"overview_polyline\":" + line(35.1, 136.1, 34.9, 135.8, 34.6, 135.5) + ","
                + "\"legs\":[{\"distance\":{\"value\":3000},\"duration\":{\"value\":240},\"via_waypoint\":[{\"step_index\":1}],\"steps\":["
                + "{\"distance\":{\"value\":1000},\"duration\":{\"text\":\"1 min\"},\"html_instructions\":\"Head <b>south</b>\",\"polyline\":" + line(35.1, 136.1, 35.0, 136.0) + "},"
                + "{\"distance\":{\"value\":2000},\"duration\":{\"text\":\"3 mins\"},\"maneuver\":\"turn-left\",\"html_instructions\":\"Turn left\",\"polyline\":" + line(35.0, 136.0, 34.9, 135.8, 34.6, 135.5) + "}]}]}]}");
        GoogleDirectionsJSONParser overview = new GoogleDirectionsJSONParser(RuntimeEnvironment.getApplication());
        overview.overviewParse(answer);

        GoogleDirectionsJSONParser detail = new GoogleDirectionsJSONParser(RuntimeEnvironment.getApplication());
        detail.detailRouteParse(answer, overview.routeCards, 0, "new_detail");
        GoogleDirectionsJSONParser.ResultRouteRecord card = detail.routeCards.get(0);
        // One point list per step; the second step's polyline has three points.
        assertEquals(2, card.routePoints.size());
        assertEquals(3, card.routePoints.get(1).size());
        // The HTML tags are stripped from "Head <b>south</b>".
        assertEquals("Head south", card.routeDriveInstruction.get(0).get("html"));
        // The first step has no maneuver field and is given "departure".
        assertEquals("departure", card.routeDriveInstruction.get(0).get("mane"));
        assertEquals("turn-left", card.routeDriveInstruction.get(1).get("mane"));
        assertEquals(2000, Double.parseDouble(card.routeDriveInstruction.get(1).get("dist_v")), 0);
        // The end latitude is the last point of the step's polyline.
        assertEquals(34.6, Double.parseDouble(card.routeDriveInstruction.get(1).get("e_lat")), 1e-5);
        assertEquals(Arrays.asList(1), card.routeWaypointStepIndex);
        // Comes from the leg's duration value, not from the steps' text durations.
        assertEquals(240, card.totalSecondsToGo);

        // Off-path rerouting passes its departure point as the first via waypoint.
        detail.detailRouteParse(answer, overview.routeCards, 0, "off_path");
        // The answer's only via waypoint is the one dropped, so the list is left empty.
        assertTrue(detail.routeCards.get(0).routeWaypointStepIndex.isEmpty());
    }

    @Test
    public void naverRouteSplitsAtGuidePoints() throws Exception {
        // The trafast route has a four-point path split by guides at path indexes 1, 2 and 3, with
        // a summary duration of 120000; the traoptimal route has no guides.
        JSONObject answer = new JSONObject("{\"code\":0,\"route\":{\"trafast\":[{\"summary\":{\"distance\":900,\"duration\":120000,"
                + "\"bbox\":[[126.9,37.5],[127.0,37.6]]},\"path\":[[126.9,37.5],[126.95,37.5],[127.0,37.55],[127.0,37.6]],"
                + "\"guide\":[{\"pointIndex\":1,\"type\":3,\"instructions\":\"Turn right\",\"distance\":400,\"duration\":60000},"
                + "{\"pointIndex\":2,\"type\":87,\"instructions\":\"Waypoint\",\"distance\":300,\"duration\":30000},"
                + "{\"pointIndex\":3,\"type\":88,\"instructions\":\"Goal\",\"distance\":200,\"duration\":30000}]}],"
                + "\"traoptimal\":[{\"summary\":{\"distance\":1000,\"duration\":150000,\"bbox\":[[126.9,37.5],[127.0,37.6]]},"
                + "\"path\":[[126.9,37.5],[127.0,37.6]],\"guide\":[]}]}}");
        GoogleDirectionsJSONParser overview = new GoogleDirectionsJSONParser(RuntimeEnvironment.getApplication());
        overview.overviewParse(answer);

        GoogleDirectionsJSONParser detail = new GoogleDirectionsJSONParser(RuntimeEnvironment.getApplication());
        // Card 1 yields the trafast route's three guide steps, as the point-list count shows.
        detail.detailRouteParse(answer, overview.routeCards, 1, "new_detail");
        GoogleDirectionsJSONParser.ResultRouteRecord card = detail.routeCards.get(0);
        assertEquals(3, card.routePoints.size());
        // The guide type is kept as a string.
        assertEquals("3", card.routeDriveInstruction.get(1).get("mane"));
        assertEquals("Turn right", card.routeDriveInstruction.get(1).get("html"));
        // Instruction 1 carries the first guide's type and text but the second guide's 300 m, and
        // instruction 2 carries type 87, so the texts run one behind the guide list while the
        // distances do not.
        assertEquals(300, Double.parseDouble(card.routeDriveInstruction.get(1).get("dist_v")), 0);
        assertEquals("87", card.routeDriveInstruction.get(2).get("mane"));
        // The guide of type 87 is guide 1, and 1 is the recorded waypoint step.
        assertEquals(Arrays.asList(1), card.routeWaypointStepIndex);
        // 120000 in the summary becomes 120 seconds.
        assertEquals(120, card.totalSecondsToGo);
    }
}
