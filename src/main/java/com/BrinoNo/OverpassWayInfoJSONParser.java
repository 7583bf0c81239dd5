/*
 * Turns an Overpass JSON response into a list of road ways that carry a speed limit.
 * parseOverpassWay walks the "elements" array and skips entries without a tags object or without a
 * "maxspeed" tag. For each kept entry it builds an OverpassWayInfo from the element type, the id,
 * the node ids and a fixed set of tags. Results are added to one list that the parser owns, and
 * that same list is returned.
 */
package com.BrinoNo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverpassWayInfoJSONParser {
    private static final String TAG = "OverpassJSONParser";

    /**
     * Inner (non-static) class, so it can only be created through an enclosing parser instance. It
     * holds one way's element type, id, ordered node ids and selected tags.
     */
    public class  OverpassWayInfo     { // Way Elements Info 
        protected           String                 type;
        protected           String                 way_id;
        protected           ArrayList<String>      node_list;
        protected           HashMap<String,String> tags_hash;

        public OverpassWayInfo() {
            this.type = "";
            this.way_id = "";
            this.node_list = new ArrayList<String>();
            this.tags_hash = new HashMap<String,String>();
        }

        // Constructor
        public OverpassWayInfo(String _etype, String _elemId, ArrayList<String> _nodeIdList, HashMap<String,String> _tagsHash) {
            // Stores the given list and map references as they are, so later changes the caller
            // makes to them show up in this item.
            this.type = _etype;
            this.way_id = _elemId;
            this.node_list = _nodeIdList;
            this.tags_hash = _tagsHash;
        }
    }

    protected           JSONArray               jWayArray = null;

    /**
     * Created once in the constructor and only ever appended to. A second parseOverpassWay call on
     * the same parser returns the earlier ways followed by the new ones.
     */
    protected           ArrayList<OverpassWayInfo>     wayInfoArray;

    public OverpassWayInfoJSONParser()
    {
        wayInfoArray = new ArrayList<OverpassWayInfo>();
    }

    public ArrayList<OverpassWayInfo> parseOverpassWay(JSONObject jObject){

        try {

            // If "elements" is missing, a JSONException jumps to the catch below and the list is
            // returned unchanged.
            jWayArray = jObject.getJSONArray("elements");

            for (int i = 0; i < jWayArray.length(); i++) {

                OverpassWayInfo _anItem;
                JSONObject wayElems = (JSONObject)jWayArray.get(i);

                JSONObject jTags = wayElems.optJSONObject("tags");
                // Elements with no tags object, such as plain nodes, are skipped silently.
                if (jTags == null) continue;

                String jWayName     = jTags.optString("name","");
                String wayMaxSpeed  = jTags.optString("maxspeed", "no_data");

                // Keeps only ways that have a maxspeed tag. A maxspeed whose text is literally
                // "no_data" is dropped as well.
                if ( ! wayMaxSpeed.equals("no_data") ) {    
                    String elem_type    = wayElems.optString("type", "no_data");
                    // The id is read as a double and printed with no decimals, e.g. 260895128
                    // becomes "260895128". A missing id gives "-1".
                    String elem_id      = String.format("%.0f", wayElems.optDouble("id", -1));

                    ArrayList<String> node_list = new ArrayList<String>();

                    // Throws when a kept way has no "nodes" array. The exception ends the whole
                    // loop, so later elements are not parsed, but ways already added stay in the
                    // list.
                    JSONArray nodeArray = (JSONArray)wayElems.getJSONArray("nodes"); // Example : [ 260895128, 260895132, 261135622]

                    for(int j = 0; j < nodeArray.length(); j++) {
                        node_list.add(String.format("%.0f", nodeArray.getDouble(j) ));
                    }

                    // Every item gets the same twelve keys. Missing name variants default to ""
                    // and all other keys to "no_data", so consumers can look up any of these keys
                    // without a null check.
                    HashMap<String, String> tagsHash = new HashMap<String, String>();
                    tagsHash.put( "highway",            jTags.optString("highway","no_data" )           );
                    tagsHash.put( "lanes",              jTags.optString("lanes","no_data" )             );
                    tagsHash.put( "maxspeed",           jTags.optString("maxspeed","no_data" )          );
                    tagsHash.put( "name",               jTags.optString("name","" )                     );
                    tagsHash.put( "name:en",            jTags.optString("name:en","" )                  );
                    tagsHash.put( "name:ko",            jTags.optString("name:ko","" )                  );
                    tagsHash.put( "name:ko-Latn",       jTags.optString("name:ko-Latn","" )             );
                    tagsHash.put( "ncat",               jTags.optString("ncat","no_data" )              );
                    tagsHash.put( "oneway",             jTags.optString("oneway","no_data" )            );
                    tagsHash.put( "ref",                jTags.optString("ref","no_data" )               );
                    tagsHash.put( "review",             jTags.optString("review","no_data" )            );
                    tagsHash.put( "source",             jTags.optString("source","no_data" )            );

                    _anItem = new OverpassWayInfo(elem_type, elem_id, node_list, tagsHash);
                    wayInfoArray.add(_anItem);
                } // if ( ! wayMaxSpeed.equals("no_data") ) 
            } // for (int i = 0; i < jWayArray.length(); i++) 

        } // try
        catch (JSONException e) {
            e.printStackTrace();
        }

        return wayInfoArray;
    } // public ArrayList<OverpassWayInfo> parseOverpassWay(JSONObject jObject) {

} // class OverpassWayInfoJSONParser
