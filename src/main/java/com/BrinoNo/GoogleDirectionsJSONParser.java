/*
 * Turns a directions response into ResultRouteRecord cards held in routeCards. The format is
 * chosen by whether a "routes" key is present: present means the Google format, absent means the
 * NAVER format. overviewParse appends one card per route, each with a single whole-route line.
 * detailRouteParse replaces routeCards with one card for the chosen route, built step by step
 * through addStep so that the line list and the instruction list stay index-aligned. Both parsers
 * share newGoogleCard and newNaverCard for totals and bounds, and naverOptions fixes the order of
 * NAVER routes. A JSON error empties routeCards.
 */
package com.BrinoNo;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a Google Directions answer ("routes" array) or a NAVER Directions 5/15 answer ("route"
 * object keyed by search option) into route cards. overviewParse gives one card per route with its
 * whole line; detailRouteParse gives the chosen route split into steps, one polyline and one
 * instruction map per step.
 */
public class GoogleDirectionsJSONParser {
    private static final String TAG = "DirectionsJSONParser";
    // NAVER answers key their routes by option; this order keeps route indexes stable between
    // the overview and the detail parse of the same answer.
    private static final String[] NAVER_OPTIONS = {"traoptimal", "trafast", "tracomfort", "traavoidtoll", "traavoidcaronly"};
    /**
     * Compared with a guide's numeric "type" turned into a string; a guide of this type records
     * its step as a waypoint.
     */
    private static final String NAVER_WAYPOINT = "87";

    private Context mContext;
    /**
     * Appended to by overviewParse and reduced to exactly one card by a successful
     * detailRouteParse.
     */
    public ArrayList<ResultRouteRecord> routeCards;

    public GoogleDirectionsJSONParser(Context context) {
        this.mContext = context;
        this.routeCards = new ArrayList<ResultRouteRecord>();
    }

    /**
     * One route. In a detail card, index i of routePoints and of routeDriveInstruction describes
     * the same step, and routeWaypointStepIndex holds indexes into them. An overview card holds
     * one whole-route line and no instructions.
     */
    public static class ResultRouteRecord {
        List<List<LatLng>> routePoints = new ArrayList<List<LatLng>>();
        List<HashMap<String, String>> routeDriveInstruction = new ArrayList<HashMap<String, String>>();
        List<Integer> routeWaypointStepIndex = new ArrayList<Integer>();
        /**
         * Whole seconds; NAVER milliseconds are divided by 1000 with integer division.
         */
        long totalSecondsToGo;
        /**
         * Summed from the leg distances for Google routes and taken from the summary for NAVER
         * routes.
         */
        double totalDistanceToGo;
        LatLng neBound, swBound;
        String routeSummary = "";
        /**
         * Stays "google" for Google routes; NAVER cards carry their option name both here and in
         * routeSummary.
         */
        String routeType = "google";
        /**
         * Only set through setColor; detailRouteParse copies it from the matching overview card,
         * otherwise it stays 0.
         */
        int routeColor;

        void setColor(int color) {
            routeColor = color;
        }
    }

    /* Fills routeCards with every route of the answer, each with its whole line as one polyline */
    public void overviewParse(JSONObject jObject) {
        try {
            if (jObject.has("routes")) {
                // A status other than OK returns at once and leaves routeCards untouched.
                if (!jObject.optString("status").equals("OK")) return;
                JSONArray jRoutes = jObject.getJSONArray("routes");
                for (int i = 0; i < jRoutes.length(); i++) {
                    JSONObject jRoute = jRoutes.getJSONObject(i);
                    ResultRouteRecord card = newGoogleCard(jRoute);
                    // overview_polyline is the encoded line of the whole route, which
                    // PolyUtil.decode turns into points.
                    card.routePoints.add(PolyUtil.decode(jRoute.getJSONObject("overview_polyline").getString("points")));
                    routeCards.add(card);
                }
            } else {
                // naverOptions gives an empty list when "code" is not 0, so an error answer adds
                // no cards.
                for (String option : naverOptions(jObject)) {
                    // Only the first route under each option is used.
                    JSONObject jRoute = jObject.getJSONObject("route").getJSONArray(option).getJSONObject(0);
                    ResultRouteRecord card = newNaverCard(jRoute, option);
                    // Indexes 0 through the last point, both inclusive, cover the whole path.
                    card.routePoints.add(naverPath(jRoute.getJSONArray("path"), 0, jRoute.getJSONArray("path").length() - 1));
                    routeCards.add(card);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A partly parsed answer is dropped together with any cards added by earlier calls.
            routeCards.clear();
        }
        if (BuildConfig.DEBUG) Log.i(TAG, "Overview routes : " + routeCards.size());
    }

    /**
     * Fills routeCards with the one route at selectedRoute, split into steps. parseTaskType
     * "off_path" marks the first waypoint as the off-path departure point, which is not one of the
     * user's waypoints and so is left out of routeWaypointStepIndex.
     */
    public void detailRouteParse(JSONObject jObject, ArrayList<ResultRouteRecord> cards, int selectedRoute, String parseTaskType) {
        // Assigned in both branches; the catch returns before card could be read unassigned.
        ResultRouteRecord card;
        try {
            if (jObject.has("routes")) {
                // A selectedRoute past the end makes getJSONObject throw JSONException, which is
                // caught below.
                JSONObject jRoute = jObject.getJSONArray("routes").getJSONObject(selectedRoute);
                card = newGoogleCard(jRoute);
                JSONArray jLegs = jRoute.getJSONArray("legs");
                for (int l = 0; l < jLegs.length(); l++) {
                    JSONObject jLeg = jLegs.getJSONObject(l);
                    // Step indexes run across all legs. Example: if leg 0 has 4 steps and leg 1
                    // has a via waypoint at step_index 2, the stored index is 4 + 2 = 6.
                    int legFirstStep = card.routePoints.size();
                    JSONArray jVias = jLeg.optJSONArray("via_waypoint");
                    for (int v = 0; jVias != null && v < jVias.length(); v++) {
                        card.routeWaypointStepIndex.add(legFirstStep + jVias.getJSONObject(v).getInt("step_index"));
                    }
                    JSONArray jSteps = jLeg.getJSONArray("steps");
                    for (int s = 0; s < jSteps.length(); s++) {
                        JSONObject jStep = jSteps.getJSONObject(s);
                        List<LatLng> stepPoints = PolyUtil.decode(jStep.getJSONObject("polyline").getString("points"));
                        // Only the route's very first step defaults to "departure" when it has no
                        // maneuver; later steps without one get an empty string.
                        String maneuver = jStep.optString("maneuver", card.routePoints.isEmpty() ? "departure" : "");
                        // Html.fromHtml strips the instruction markup to plain text. The distance
                        // is the step's numeric value and the duration is Google's own text.
                        addStep(card, stepPoints, Html.fromHtml(jStep.optString("html_instructions", "")).toString(), maneuver,
                                jStep.getJSONObject("distance").getDouble("value"),
                                jStep.getJSONObject("duration").optString("text", ""));
                    }
                    // A stop between two legs is a waypoint reached at the leg's last step.
                    if (l < jLegs.length() - 1) card.routeWaypointStepIndex.add(card.routePoints.size() - 1);
                }
            } else {
                // selectedRoute indexes the same option order that overviewParse used; an index
                // out of range throws IndexOutOfBoundsException, which is caught below.
                String option = naverOptions(jObject).get(selectedRoute);
                JSONObject jRoute = jObject.getJSONObject("route").getJSONArray(option).getJSONObject(0);
                card = newNaverCard(jRoute, option);
                JSONArray jPath = jRoute.getJSONArray("path");
                // With no guide array the loop is skipped and the whole path becomes a single tail
                // step marked as the departure.
                JSONArray jGuides = jRoute.optJSONArray("guide");
                int from = 0;
                // The first step starts as a departure with no instruction. After each guide
                // point, these hold that guide's turn and text for the step that follows.
                String maneuver = "departure", instruction = "";
                for (int g = 0; jGuides != null && g < jGuides.length(); g++) {
                    JSONObject jGuide = jGuides.getJSONObject(g);
                    // pointIndex is the path index where this step ends and the next one starts.
                    int to = jGuide.getInt("pointIndex");
                    // Each guide point ends a step; its distance and duration count from the
                    // previous guide point, and its turn begins the next step.
                    addStep(card, naverPath(jPath, from, to), instruction, maneuver,
                            jGuide.getDouble("distance"), durationText(jGuide.getLong("duration") / 1000));
                    // The waypoint index is the step just added, the one ending at this guide
                    // point.
                    if (String.valueOf(jGuide.getInt("type")).equals(NAVER_WAYPOINT))
                        card.routeWaypointStepIndex.add(card.routePoints.size() - 1);
                    from = to;
                    // NAVER maneuvers are numeric guide types stored as strings, unlike Google's
                    // named maneuvers.
                    maneuver = String.valueOf(jGuide.getInt("type"));
                    instruction = jGuide.optString("instructions", "");
                }
                // Path points after the last guide point become a final step. Its length is
                // measured from its points and it has no duration text. Example: with 100 path
                // points and a last pointIndex of 90, points 90 to 99 form the tail.
                if (from < jPath.length() - 1) {
                    List<LatLng> tail = naverPath(jPath, from, jPath.length() - 1);
                    addStep(card, tail, instruction, maneuver, SphericalUtil.computeLength(tail), "");
                }
            }
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            // On failure no card is added, and the off_path trimming and the colour copy are
            // skipped.
            routeCards.clear();
            return;
        }
        // The guard keeps a route with no recorded waypoints from throwing when the first entry is
        // removed.
        if (parseTaskType.equals("off_path") && !card.routeWaypointStepIndex.isEmpty()) {
            card.routeWaypointStepIndex.remove(0);
        }
        // The colour is copied only when selectedRoute is a valid index into cards.
        if (cards != null && selectedRoute < cards.size()) card.setColor(cards.get(selectedRoute).routeColor);
        // After a successful detail parse, routeCards holds exactly this one card.
        routeCards.clear();
        routeCards.add(card);
        if (BuildConfig.DEBUG) Log.i(TAG, "Detail steps : " + card.routePoints.size() + " waypoints : " + card.routeWaypointStepIndex);
    }

    /**
     * Fills the summary, the bounds and the totals summed over all legs; steps and points are left
     * to the caller. Example: legs of 1200 m/300 s and 800 m/200 s give 2000 m and 500 s.
     */
    private ResultRouteRecord newGoogleCard(JSONObject jRoute) throws JSONException {
        ResultRouteRecord card = new ResultRouteRecord();
        card.routeSummary = jRoute.optString("summary", "");
        JSONObject jBounds = jRoute.getJSONObject("bounds");
        card.neBound = latLng(jBounds.getJSONObject("northeast"));
        card.swBound = latLng(jBounds.getJSONObject("southwest"));
        JSONArray jLegs = jRoute.getJSONArray("legs");
        for (int l = 0; l < jLegs.length(); l++) {
            card.totalDistanceToGo += jLegs.getJSONObject(l).getJSONObject("distance").getDouble("value");
            card.totalSecondsToGo += jLegs.getJSONObject(l).getJSONObject("duration").getLong("value");
        }
        return card;
    }

    /**
     * NAVER gives its totals in the summary, with duration in milliseconds. Example: 125000 ms
     * becomes 125 s, and 125999 ms also becomes 125 s.
     */
    private ResultRouteRecord newNaverCard(JSONObject jRoute, String option) throws JSONException {
        ResultRouteRecord card = new ResultRouteRecord();
        JSONObject jSummary = jRoute.getJSONObject("summary");
        card.routeType = option;
        card.routeSummary = option;
        card.totalDistanceToGo = jSummary.getDouble("distance");
        card.totalSecondsToGo = jSummary.getLong("duration") / 1000;
        // bbox holds [lng, lat] pairs: the south-west corner, then the north-east one.
        JSONArray jBox = jSummary.getJSONArray("bbox");
        card.swBound = new LatLng(jBox.getJSONArray(0).getDouble(1), jBox.getJSONArray(0).getDouble(0));
        card.neBound = new LatLng(jBox.getJSONArray(1).getDouble(1), jBox.getJSONArray(1).getDouble(0));
        return card;
    }

    /**
     * Lists the options present in the answer in NAVER_OPTIONS order, skipping absent ones, so
     * indexes count only the routes present. Example: an answer with only trafast and tracomfort
     * maps index 0 to trafast and index 1 to tracomfort. The list is empty when "code" is missing
     * or not 0.
     */
    private List<String> naverOptions(JSONObject jObject) throws JSONException {
        List<String> options = new ArrayList<String>();
        if (jObject.optInt("code", -1) != 0) return options;
        JSONObject jRoutes = jObject.getJSONObject("route");
        for (String option : NAVER_OPTIONS) {
            if (jRoutes.has(option)) options.add(option);
        }
        return options;
    }

    /**
     * Copies path points from index from through index to, both inclusive, swapping each [lng,
     * lat] pair into a LatLng.
     */
    private List<LatLng> naverPath(JSONArray jPath, int from, int to) throws JSONException {
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = from; i <= to; i++) {
            points.add(new LatLng(jPath.getJSONArray(i).getDouble(1), jPath.getJSONArray(i).getDouble(0)));
        }
        // Two guide points on one path point still make a step of two points, as a step's
        // readers expect.
        if (points.size() == 1) points.add(points.get(0));
        return points;
    }

    /**
     * Appends one step's line and its instruction map together, storing every value as a string.
     * The start and end coordinates come from the first and last point, so points must hold at
     * least one point.
     */
    private void addStep(ResultRouteRecord card, List<LatLng> points, String html, String maneuver, double meters, String duration) {
        HashMap<String, String> step = new HashMap<String, String>();
        step.put("html", html);
        step.put("mane", maneuver);
        step.put("dist_v", String.valueOf(meters));
        step.put("dura_t", duration);
        step.put("s_lat", String.valueOf(points.get(0).latitude));
        step.put("s_lon", String.valueOf(points.get(0).longitude));
        step.put("e_lat", String.valueOf(points.get(points.size() - 1).latitude));
        step.put("e_lon", String.valueOf(points.get(points.size() - 1).longitude));
        card.routePoints.add(points);
        card.routeDriveInstruction.add(step);
    }

    private static LatLng latLng(JSONObject jLocation) throws JSONException {
        // Reads a Google {"lat", "lng"} object into a LatLng.
        return new LatLng(jLocation.getDouble("lat"), jLocation.getDouble("lng"));
    }

    /**
     * Rounds seconds to whole minutes, never fewer than 1, and writes hours only from 60 minutes
     * up. Examples: 0 s and 30 s give "1 min", 3600 s gives "1 h 0 min", and 3725 s rounds to 62
     * minutes and gives "1 h 2 min".
     */
    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        return (minutes >= 60 ? (minutes / 60) + " h " : "") + (minutes % 60) + " min";
    }
}
