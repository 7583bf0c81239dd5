// Part of the HTTP stand-in server (StandInServer): Google Directions and NAVER Directions 5.
// A route joins origin, waypoints and destination; each stretch between two of them runs along
// one axis and then the other (north/south first; the alternative route east/west first), so each
// stretch makes up to two steps with a turn between. Distances come from the coordinates,
// durations from a fixed speed per route kind, road names from stubs/data/roads.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Routes {
    private static final String[] COMPASS = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};

    private Routes() {
    }

    private static final class Step {
        double[] from, to;
        List<double[]> points = new ArrayList<>();
        double distance, heading, turn;
        String road;
        int endsAtStop = -1;
    }

    /** The steps along the stops; each step's turn is its heading change from the step before. */
    private static List<Step> steps(List<double[]> stops, boolean alternative) throws Exception {
        List<Step> steps = new ArrayList<>();
        for (int i = 0; i + 1 < stops.size(); i++) {
            double[] a = stops.get(i), b = stops.get(i + 1);
            double[] corner = alternative ? new double[]{a[0], b[1]} : new double[]{b[0], a[1]};
            for (double[][] leg : new double[][][]{{a, corner}, {corner, b}}) {
                double d = StandInServer.distance(leg[0][0], leg[0][1], leg[1][0], leg[1][1]);
                if (d < 1) continue;
                Step s = new Step();
                s.from = leg[0];
                s.to = leg[1];
                s.distance = d;
                s.heading = StandInServer.bearing(leg[0][0], leg[0][1], leg[1][0], leg[1][1]);
                s.turn = steps.isEmpty() ? Double.NaN : ((s.heading - steps.get(steps.size() - 1).heading) % 360 + 540) % 360 - 180;
                int n = Math.max(1, Math.min(20, (int) (d / 150)));
                for (int k = 0; k <= n; k++) s.points.add(new double[]{leg[0][0] + (leg[1][0] - leg[0][0]) * k / n, leg[0][1] + (leg[1][1] - leg[0][1]) * k / n});
                s.road = roadName((leg[0][0] + leg[1][0]) / 2, (leg[0][1] + leg[1][1]) / 2);
                steps.add(s);
            }
            if (!steps.isEmpty() && steps.get(steps.size() - 1).to == b) steps.get(steps.size() - 1).endsAtStop = i + 1;
        }
        return steps;
    }

    /** The name of the road with a node within 300 m of the point, or null. */
    private static String roadName(double lat, double lng) throws Exception {
        String best = null;
        double bestD = 300;
        for (JSONObject road : StandInServer.list(StandInServer.data("roads.json"))) {
            JSONArray nodes = road.getJSONArray("nodes");
            for (int i = 0; i < nodes.length(); i++) {
                double d = StandInServer.distance(lat, lng, nodes.getJSONArray(i).getDouble(1), nodes.getJSONArray(i).getDouble(2));
                if (d < bestD) {
                    bestD = d;
                    best = road.optString("name", null);
                }
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- Google Directions

    static JSONObject google(Map<String, String> q) throws Exception {
        double[] origin = StandInServer.point(q.get("origin"), false), destination = StandInServer.point(q.get("destination"), false);
        JSONObject answer = new JSONObject().put("geocoded_waypoints", new JSONArray()).put("routes", new JSONArray());
        if (origin == null || destination == null) return answer.put("status", "INVALID_REQUEST");
        List<double[]> stops = new ArrayList<>();
        List<Boolean> via = new ArrayList<>();
        stops.add(origin);
        for (String w : q.getOrDefault("waypoints", "").split("\\|")) {
            // Waypoints keep the order they were sent in, and the "optimize:" token is dropped.
            // Google with optimize:true reorders them and lists the new order, but this stub
            // always leaves waypoint_order empty.
            if (w.isEmpty() || w.startsWith("optimize:")) continue;
            via.add(w.startsWith("via:"));
            stops.add(StandInServer.point(w.replace("via:", ""), false));
        }
        stops.add(destination);
        for (double[] s : stops) {
            JSONObject p = StandInServer.nearestPlace(s[0], s[1], 100000);
            // The geocoder_status is always OK, even when no place lies within 100 km; in that
            // case place_id is an empty string and types is empty. Google gives each geocoded
            // waypoint a real place id.
            answer.getJSONArray("geocoded_waypoints").put(new JSONObject().put("geocoder_status", "OK")
                    .put("place_id", p == null ? "" : p.getString("place_id")).put("types", p == null ? new JSONArray() : p.getJSONArray("types")));
        }
        answer.getJSONArray("routes").put(googleRoute(stops, via, false));
        if ("true".equals(q.get("alternatives"))) answer.getJSONArray("routes").put(googleRoute(stops, via, true));
        return answer.put("status", "OK");
    }

    private static JSONObject googleRoute(List<double[]> stops, List<Boolean> via, boolean alternative) throws Exception {
        // Durations come from a fixed speed of 50 km/h, or 40 km/h for the alternative, so traffic
        // and departure time have no effect. The mode parameter is ignored as well, and
        // travel_mode is always DRIVING, while Google honours walking, bicycling and transit.
        double speed = (alternative ? 40 : 50) / 3.6;
        List<Step> steps = steps(stops, alternative);
        JSONArray legs = new JSONArray();
        List<double[]> all = new ArrayList<>();
        JSONObject leg = null;
        double legDistance = 0, legDuration = 0;
        for (int i = 0; i < steps.size() || leg == null && legs.length() == 0; i++) {
            Step s = i < steps.size() ? steps.get(i) : null;
            if (leg == null) {
                double[] start = s == null ? stops.get(0) : s.from;
                leg = new JSONObject().put("start_location", StandInServer.latLng(start[0], start[1])).put("start_address", address(start))
                        .put("steps", new JSONArray()).put("via_waypoint", new JSONArray()).put("traffic_speed_entry", new JSONArray());
                legDistance = legDuration = 0;
            }
            if (s != null) {
                double duration = Math.round(s.distance / speed);
                String onto = s.road == null ? "" : " onto <b>" + s.road + "</b>";
                String html, maneuver = null;
                if (Double.isNaN(s.turn)) html = "Head <b>" + COMPASS[(int) Math.round(s.heading / 45) % 8] + "</b>" + (s.road == null ? "" : " on <b>" + s.road + "</b>");
                else if (Math.abs(s.turn) < 20) { html = "Continue straight" + onto; maneuver = "straight"; }
                else { html = "Turn <b>" + (s.turn < 0 ? "left" : "right") + "</b>" + onto; maneuver = s.turn < 0 ? "turn-left" : "turn-right"; }
                JSONObject step = new JSONObject().put("distance", distance(s.distance)).put("duration", duration(duration))
                        .put("start_location", StandInServer.latLng(s.from[0], s.from[1])).put("end_location", StandInServer.latLng(s.to[0], s.to[1]))
                        .put("html_instructions", html).put("polyline", new JSONObject().put("points", encode(s.points))).put("travel_mode", "DRIVING");
                if (maneuver != null) step.put("maneuver", maneuver);
                leg.getJSONArray("steps").put(step);
                all.addAll(s.points);
                legDistance += Math.round(s.distance);
                legDuration += duration;
            }
            int stop = s == null ? stops.size() - 1 : s.endsAtStop;
            if (stop > 0 && stop < stops.size() - 1 && via.get(stop - 1)) {
                leg.getJSONArray("via_waypoint").put(new JSONObject().put("location", StandInServer.latLng(stops.get(stop)[0], stops.get(stop)[1]))
                        .put("step_index", leg.getJSONArray("steps").length()).put("step_interpolation", 0.0));
            } else if (stop > 0) {
                double[] end = stops.get(stop);
                legs.put(leg.put("end_location", StandInServer.latLng(end[0], end[1])).put("end_address", address(end))
                        .put("distance", distance(legDistance)).put("duration", duration(legDuration)));
                leg = null;
            }
        }
        if (leg != null) {
            double[] end = stops.get(stops.size() - 1);
            legs.put(leg.put("end_location", StandInServer.latLng(end[0], end[1])).put("end_address", address(end))
                    .put("distance", distance(legDistance)).put("duration", duration(legDuration)));
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (double[] s : stops) {
            minLat = Math.min(minLat, s[0]); maxLat = Math.max(maxLat, s[0]);
            minLng = Math.min(minLng, s[1]); maxLng = Math.max(maxLng, s[1]);
        }
        String summary = "";
        for (Step s : steps) if (s.road != null && summary.isEmpty()) summary = s.road;
        return new JSONObject().put("bounds", new JSONObject().put("northeast", StandInServer.latLng(maxLat, maxLng))
                        .put("southwest", StandInServer.latLng(minLat, minLng)))
                .put("copyrights", "Map data ©" + Calendar.getInstance().get(Calendar.YEAR)).put("legs", legs)
                .put("overview_polyline", new JSONObject().put("points", encode(all))).put("summary", summary)
                .put("warnings", new JSONArray()).put("waypoint_order", new JSONArray());
    }

    private static String address(double[] at) throws Exception {
        JSONObject p = StandInServer.nearestPlace(at[0], at[1], 1000);
        return p == null ? String.format(Locale.US, "%.5f,%.5f", at[0], at[1]) : p.getString("formatted_address");
    }

    private static JSONObject distance(double metres) throws Exception {
        String text = metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
        return new JSONObject().put("text", text).put("value", Math.round(metres));
    }

    private static JSONObject duration(double seconds) throws Exception {
        long minutes = Math.max(1, Math.round(seconds / 60)), hours = minutes / 60;
        String text = (hours > 0 ? hours + (hours == 1 ? " hour " : " hours ") : "") + minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
        return new JSONObject().put("text", text).put("value", Math.round(seconds));
    }

    /** Google's encoded polyline of the points. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- NAVER Directions 5

    static JSONObject naver(Map<String, String> q) throws Exception {
        double[] start = StandInServer.point(q.get("start"), true), goal = StandInServer.point(q.get("goal"), true);
        // A missing start or goal gives code 2. The stub does not check the waypoint count,
        // whereas NAVER limits it.
        if (start == null || goal == null) return new JSONObject().put("code", 2).put("message", "출발지 또는 도착지를 확인하십시오.");
        List<double[]> stops = new ArrayList<>();
        stops.add(start);
        for (String w : q.getOrDefault("waypoints", "").split("\\|")) if (!w.isEmpty()) stops.add(StandInServer.point(w, true));
        stops.add(goal);
        if (stops.size() == 2 && StandInServer.distance(start[0], start[1], goal[0], goal[1]) < 1) {
            return new JSONObject().put("code", 1).put("message", "출발지와 도착지가 동일합니다. 확인 후 다시 지정해주세요.");
        }
        JSONObject route = new JSONObject();
        // Each requested option is routed on its own from fixed speeds: trafast 60 km/h,
        // traavoidtoll 45 km/h, others 50 km/h. Only trafast takes the east/west-first shape, so
        // the other options give the same path and differ only in speed. NAVER computes a distinct
        // real route for each option.
        for (String option : q.getOrDefault("option", "traoptimal").split(":")) route.put(option, new JSONArray().put(naverRoute(stops, option, q)));
        String now = StandInServer.iso(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("Asia/Seoul"));
        return new JSONObject().put("code", 0).put("message", "길찾기를 성공하였습니다.").put("currentDateTime", now).put("route", route);
    }

    private static JSONObject naverRoute(List<double[]> stops, String option, Map<String, String> q) throws Exception {
        double speed = (option.equals("trafast") ? 60 : option.equals("traavoidtoll") ? 45 : 50) / 3.6;
        boolean korean = q.getOrDefault("lang", "ko").startsWith("ko");
        List<Step> steps = steps(stops, option.equals("trafast"));
        JSONArray path = new JSONArray(), guide = new JSONArray(), section = new JSONArray(), waypoints = new JSONArray();
        path.put(lngLat(stops.get(0)));
        double total = 0, sinceGuide = 0, sinceStop = 0;
        for (int i = 0; i < steps.size(); i++) {
            Step s = steps.get(i);
            int first = path.length() - 1;
            for (int k = 1; k < s.points.size(); k++) path.put(lngLat(s.points.get(k)));
            total += s.distance;
            sinceGuide += s.distance;
            sinceStop += s.distance;
            if (s.road != null) {
                section.put(new JSONObject().put("pointIndex", first).put("pointCount", s.points.size()).put("distance", Math.round(s.distance))
                        .put("name", s.road).put("congestion", 1).put("speed", Math.round(speed * 3.6)));
            }
            Step next = i + 1 < steps.size() ? steps.get(i + 1) : null;
            int type;
            String words;
            if (s.endsAtStop == stops.size() - 1) { type = 88; words = korean ? "목적지" : "Destination"; }
            else if (s.endsAtStop > 0) { type = 87; words = korean ? "경유지" : "Waypoint"; }
            else if (next != null && Math.abs(next.turn) >= 20) {
                type = next.turn < 0 ? 2 : 3;
                words = korean ? (next.road == null ? "" : "'" + next.road + "' 방면으로 ") + (type == 2 ? "좌회전" : "우회전")
                        : "Turn " + (type == 2 ? "left" : "right") + (next.road == null ? "" : " toward " + next.road);
            } else continue;
            guide.put(new JSONObject().put("pointIndex", path.length() - 1).put("type", type).put("instructions", words)
                    .put("distance", Math.round(sinceGuide)).put("duration", Math.round(sinceGuide / speed * 1000)));
            sinceGuide = 0;
            if (type == 87) {
                waypoints.put(new JSONObject().put("location", lngLat(s.to)).put("dir", 0).put("distance", Math.round(sinceStop))
                        .put("duration", Math.round(sinceStop / speed * 1000)).put("pointIndex", path.length() - 1));
                sinceStop = 0;
            }
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (double[] s : stops) {
            minLat = Math.min(minLat, s[0]); maxLat = Math.max(maxLat, s[0]);
            minLng = Math.min(minLng, s[1]); maxLng = Math.max(maxLng, s[1]);
        }
        String[] fuels = {"gasoline", "highgradegasoline", "diesel", "lpg"};
        int[] pricePerLitre = {1650, 1900, 1550, 1000};
        int fuel = Math.max(0, java.util.Arrays.asList(fuels).indexOf(q.getOrDefault("fueltype", "gasoline")));
        double mileage = Double.parseDouble(q.getOrDefault("mileage", "14"));
        // The taxi fare follows a fixed formula: 4800 plus 100 for each started 131 m beyond 1600
        // m. For example, a 2000 m route gives ceil(400/131) = 4 and so 5200. NAVER reports its
        // own fare instead.
        long taxi = 4800 + Math.max(0, (long) Math.ceil((total - 1600) / 131)) * 100;
        double[] start = stops.get(0), goal = stops.get(stops.size() - 1);
        JSONObject summary = new JSONObject().put("start", new JSONObject().put("location", lngLat(start)))
                .put("goal", new JSONObject().put("location", lngLat(goal)).put("dir", 0)).put("waypoints", waypoints)
                .put("distance", Math.round(total)).put("duration", Math.round(total / speed * 1000))
                .put("departureTime", StandInServer.iso(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("Asia/Seoul")))
                .put("bbox", new JSONArray().put(new JSONArray().put(minLng).put(minLat)).put(new JSONArray().put(maxLng).put(maxLat)))
                .put("tollFare", 0).put("taxiFare", taxi).put("fuelPrice", Math.round(total / 1000 / (mileage > 0 ? mileage : 14) * pricePerLitre[fuel]));
        return new JSONObject().put("summary", summary).put("path", path).put("section", section).put("guide", guide);
    }

    private static JSONArray lngLat(double[] p) throws Exception {
        return new JSONArray().put(StandInServer.round(p[1], 7)).put(StandInServer.round(p[0], 7));
    }
}
