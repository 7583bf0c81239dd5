/*
 * Turns the JSON reply of an OSRM nearest query into waypoint objects, each holding node ids, the
 * distance to the road, the road name and the snapped position. A caller creates a parser, calls
 * parseOsrmNearest with the reply object, and then reads the waypoints list. A second call appends
 * to that same list rather than replacing it.
 */
package com.BrinoNo;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsrmNearestJSONParser {

    private static final String TAG = "OsrmJSONParser";

    /**
     * Holds the last "waypoints" array read, or null when the reply had none.
     */
    protected JSONArray jWayPoints;


    protected ArrayList<OsrmNearestWaypoint> waypoints;
    public OsrmNearestJSONParser() {
        jWayPoints = null;
        waypoints = new ArrayList<OsrmNearestWaypoint>();
    }

    public class OsrmNearestWaypoint {
        protected ArrayList<Double> Nodes;
        protected double Distance;
        protected String Name;
        protected LatLng latLng;

        /**
         * This constructor leaves Nodes null, unlike the one used by the parser.
         */
        public OsrmNearestWaypoint(){
            this.Distance = 0;
            this.Name = "";
            this.latLng = new LatLng(0.0, 0.0);
        }
        public OsrmNearestWaypoint(ArrayList<Double> nodes, double distance, String name, LatLng latlng) {
            this.Nodes = nodes;
            this.Distance = distance;
            this.Name = name;
            this.latLng = latlng;
        }
    }

    public void parseOsrmNearest(JSONObject jObject) {
        try {
            // optJSONArray returns null when the key is absent, so a reply without waypoints
            // leaves the list empty instead of throwing.
            this.jWayPoints = jObject.optJSONArray("waypoints");
            if (this.jWayPoints != null) {
                Log.d(TAG, "TOTAL WAYPOINTs : " + jWayPoints.length());

                for (int i = 0; i < jWayPoints.length(); i++) {
                    JSONObject json = (JSONObject) jWayPoints.get(i);

                    // A missing "nodes", "distance", "name" or "location" key throws out of the
                    // whole loop: entries parsed before the bad one stay in the list, and later
                    // ones are skipped.
                    JSONArray jArrayNodeNumber = json.getJSONArray("nodes");
                    ArrayList<Double> arrayListNode = new ArrayList<Double>();
                    for (int j = 0; j < jArrayNodeNumber.length(); j++) {
                        arrayListNode.add(jArrayNodeNumber.getDouble(j));
                        Log.d(TAG, "NODEs    : " + arrayListNode.get(j));
                    }

                    double Distance = json.getDouble("distance");

                    String Name = json.getString("name");

                    LatLng latlng;
                    // OSRM gives location as [longitude, latitude], so index 1 becomes the
                    // latitude: [13.38, 52.51] yields LatLng(52.51, 13.38).
                    latlng = new LatLng(json.getJSONArray("location").getDouble(1), json.getJSONArray("location").getDouble(0));
                    Log.d(TAG, "DISTANCE : " + Distance);
                    Log.d(TAG, "NAME     : " + Name);
                    Log.d(TAG, "LOCATION : " + latlng);

                    waypoints.add(new OsrmNearestWaypoint(arrayListNode, Distance, Name, latlng));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
