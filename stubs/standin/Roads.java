// Part of the HTTP stand-in server (StandInServer): OSRM nearest (snap a point to the nearest road
// segments) and Overpass (the ways holding a node), answered from the node lists of
// stubs/data/roads.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Roads {
    private Roads() {
    }

    /** /nearest/v1/driving/LNG,LAT?bearings=B,A&radiuses=R&number=N: the nearest road segments. */
    static StandInServer.Reply nearest(String coordinate, Map<String, String> q) throws Exception {
        // The coordinate segment may carry a ".json" suffix, which is dropped here; OSRM itself
        // uses the suffix only to choose the output format.
        double[] at = StandInServer.point(coordinate.replace(".json", ""), true);
        String[] bearing = q.getOrDefault("bearings", "").split(",");
        String radius = q.getOrDefault("radiuses", "unlimited");
        double maxD = radius.isEmpty() || radius.equals("unlimited") ? Double.MAX_VALUE : Double.parseDouble(radius);
        int number = Integer.parseInt(q.getOrDefault("number", "1"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject road : StandInServer.list(StandInServer.data("roads.json"))) {
            JSONArray nodes = road.getJSONArray("nodes");
            for (int i = 0; i + 1 < nodes.length(); i++) {
                JSONArray a = nodes.getJSONArray(i), b = nodes.getJSONArray(i + 1);
                double segBearing = StandInServer.bearing(a.getDouble(1), a.getDouble(2), b.getDouble(1), b.getDouble(2));
                // Bearings are checked only when exactly one "bearing,range" pair is sent; a
                // two-way road also fits the reverse direction. OSRM takes one such pair per
                // coordinate.
                if (bearing.length == 2 && !bearingFits(segBearing, bearing, road.optString("oneway").equals("yes"))) continue;
                // project onto the segment in a local flat frame (metres)
                double kx = Math.cos(Math.toRadians(at[0])) * 111320, ky = 110574;
                double ax = (a.getDouble(2) - at[1]) * kx, ay = (a.getDouble(1) - at[0]) * ky;
                double bx = (b.getDouble(2) - at[1]) * kx, by = (b.getDouble(1) - at[0]) * ky;
                double len2 = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
                double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * (bx - ax) + ay * (by - ay)) / len2));
                double lat = a.getDouble(1) + t * (b.getDouble(1) - a.getDouble(1)), lng = a.getDouble(2) + t * (b.getDouble(2) - a.getDouble(2));
                double d = StandInServer.distance(at[0], at[1], lat, lng);
                if (d > maxD) continue;
                // Each waypoint here has only nodes, distance, name and location; OSRM's own
                // nearest service also returns a hint string per waypoint, which this stub leaves
                // out.
                found.add(new JSONObject().put("nodes", new JSONArray().put(a.getLong(0)).put(b.getLong(0)))
                        .put("distance", StandInServer.round(d, 6)).put("name", road.optString("name"))
                        .put("location", new JSONArray().put(StandInServer.round(lng, 6)).put(StandInServer.round(lat, 6))));
            }
        }
        if (found.isEmpty()) {
            return StandInServer.json(400, new JSONObject().put("code", "NoSegment")
                    .put("message", "Could not find a matching segment for any coordinate."));
        }
        found.sort((x, y) -> Double.compare(x.optDouble("distance"), y.optDouble("distance")));
        JSONArray waypoints = new JSONArray();
        for (int i = 0; i < Math.min(number, found.size()); i++) waypoints.put(found.get(i));
        return StandInServer.json(new JSONObject().put("code", "Ok").put("waypoints", waypoints));
    }

    private static boolean bearingFits(double segment, String[] asked, boolean oneway) {
        double want = Double.parseDouble(asked[0]), range = Double.parseDouble(asked[1]);
        double diff = Math.abs(((segment - want) % 360 + 540) % 360 - 180);
        return diff <= range || !oneway && 180 - diff <= range;
    }

    /** data=[out:json];(node(ID[,ID]););way(bn);out; : the ways holding any of those nodes. */
    static JSONObject overpass(String query) throws Exception {
        Set<Long> asked = new HashSet<>();
        Matcher m = Pattern.compile("node\\(([0-9,\\s]+)\\)").matcher(query);
        while (m.find()) for (String id : m.group(1).split(",")) asked.add(Long.parseLong(id.trim()));
        JSONArray elements = new JSONArray();
        for (JSONObject road : StandInServer.list(StandInServer.data("roads.json"))) {
            JSONArray nodes = road.getJSONArray("nodes");
            JSONArray ids = new JSONArray();
            boolean holds = false;
            for (int i = 0; i < nodes.length(); i++) {
                long id = nodes.getJSONArray(i).getLong(0);
                ids.put(id);
                holds |= asked.contains(id);
            }
            // Only one query shape is understood: node id lists followed by way(bn). Any other
            // Overpass query gives an empty elements list, where Overpass would evaluate it.
            if (!holds || !query.contains("way(bn)")) continue;
            JSONObject tags = new JSONObject();
            for (Iterator<String> it = road.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("id") && !k.equals("nodes")) tags.put(k, road.get(k));
            }
            elements.put(new JSONObject().put("type", "way").put("id", road.getLong("id")).put("nodes", ids).put("tags", tags));
        }
        JSONObject osm3s = new JSONObject()
                .put("timestamp_osm_base", StandInServer.iso(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC")))
                .put("copyright", "The data included in this document is from www.openstreetmap.org. The data is made available under ODbL.");
        return new JSONObject().put("version", 0.6).put("generator", "Overpass API stand-in").put("osm3s", osm3s).put("elements", elements);
    }
}
