/*
 * Reads a query response that holds a "query.pages" object and returns a map built from only the
 * first page entry. The map always has the keys batchcomplete, page_id, ns, title and extract,
 * with defaults filled in when data is missing.
 */
package com.BrinoNo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WikipediaJSONParser {

    private static final String TAG = "WikiJSONParser";

    public HashMap<String, String> parse(JSONObject jObject) {

        JSONObject pageInfo = null;
        JSONObject queryInfo = null;
        JSONObject query = null;

        Object pageKey = null;
        String searchPageID = null;
        String searchTitle = null;
        String searchExtract = "";

        String batchComplete = null;
        // Stays -1 when there is no page or the page has no "ns", so the map then holds "-1".
        int ns = -1;

        try {
            // Set to "" before any lookup. If "query" or "pages" is missing, the JSONException is
            // caught and these empty strings are returned.
            batchComplete = "";
            searchPageID = "";
            searchTitle = "";

            // Gives "no-data" when the response has no batchcomplete field.
            batchComplete = jObject.optString("batchcomplete", "no-data");

            query = jObject.getJSONObject("query");
            queryInfo = query.getJSONObject("pages");

            // Only the first page is used
            for (Iterator iter = queryInfo.keys(); iter.hasNext(); ) {
                pageKey = iter.next();
                break;
            }

            // An empty "pages" object leaves pageKey null, so the title and extract stay "" while
            // page_id stays "".
            if (pageKey == null) {
                searchExtract = "";
                searchTitle = "";
            } else {
                pageInfo = queryInfo.getJSONObject((String) pageKey);

                // optString turns a numeric pageid into text, for example 123 becomes "123".
                searchPageID = pageInfo.optString("pageid", "no-data");
                ns = pageInfo.optInt("ns", -1);
                searchTitle = pageInfo.optString("title", "no-data");
                searchExtract = pageInfo.optString("extract", "no-data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ns is stored as text, for example 0 becomes "0".
        HashMap<String, String> parserResult = new HashMap<>();

        parserResult.put("batchcomplete", batchComplete);
        parserResult.put("page_id", searchPageID);
        parserResult.put("ns", String.valueOf(ns));
        parserResult.put("title", searchTitle);
        parserResult.put("extract", searchExtract);

        return parserResult;
    }
}
