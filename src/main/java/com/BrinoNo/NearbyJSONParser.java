/*
 * Turns a nearby-places JSON response into a list of string maps, one for each place, and returns
 * the next page token through the caller's one-element array. parse reads the token and the
 * results array, getNearbyList walks that array, and getNearby maps each place object to twelve
 * fixed keys. A missing optional field falls back to "no-data" or a zero value. A place without
 * coordinates is dropped.
 */
package com.BrinoNo;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyJSONParser {
	private static final String TAG = "NearbyJSONParser";

	private List<HashMap<String, String>> getNearbyList(JSONArray jArray) {

		int placesCount = jArray.length();
		Log.i(TAG,"Number of Nearby : "+placesCount);
		// Places keep the order of the results array.
		List<HashMap<String, String>> placesList = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> place = null;
		for (int i = 0; i < placesCount; i++) {
			try {
				// An element that throws JSONException or cannot be parsed is skipped, so the list
				// can be shorter than the array.
				place = getNearby((JSONObject) jArray.get(i));
				if (place != null) {
					placesList.add(place);
				}

			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return placesList;
	}

	/**
	 * Every returned map has the same twelve keys with String values, so callers can read any key
	 * without a containment check. Numbers come back as text, for example a lat of 37.42 becomes
	 * "37.42".
	 */
	private HashMap<String, String> getNearby(JSONObject jPlace) {
		HashMap<String, String> place = new HashMap<String, String>();
		String placeName = "no-data";
		String vicinity = "no-data";
		String placeID = "no-data";
		String lat = "no-data";
		String lng = "no-data";
		String reference = "no-data";
		// The rating defaults to "0.0", and the photo sizes default to "0", so numeric parsing by
		// callers has a value in every case.
		String rating = "0.0";
		String open_now = "no-data";
		String types = "no-data";
		String photoRef = "no-data";
        String photoWidth = "0";
        String photoHeight = "0";

		try {
			placeID = jPlace.optString("place_id","no-data");
			placeName = jPlace.optString("name","no-data");
			vicinity = jPlace.optString("vicinity","no-data");
			// lat and lng are required. If geometry.location is missing, the place is skipped.
			lat = jPlace.getJSONObject("geometry").getJSONObject("location").getString("lat");
			lng = jPlace.getJSONObject("geometry").getJSONObject("location").getString("lng");
			reference = jPlace.optString("reference","no-data");
			rating = jPlace.optString("rating","0.0");
			// open_now stays "no-data" when opening_hours is absent, and becomes "false" when
			// opening_hours exists without open_now.
			if(jPlace.has("opening_hours")){
				open_now = jPlace.getJSONObject("opening_hours").optString("open_now","false");
			}
			if(jPlace.has("types")) {
				// Only the first type is kept. An empty types array gives "no-type" instead of
				// "no-data".
				types = jPlace.getJSONArray("types").optString(0, "no-type");
			}
			if(jPlace.has("photos")){
                // Only the first photo is read. An empty photos array keeps the defaults.
                JSONObject jPhoto = jPlace.getJSONArray("photos").optJSONObject(0);
                if(jPhoto != null){
                    photoWidth = jPhoto.optString("width","0");
                    photoHeight = jPhoto.optString("height","0");
                    photoRef = jPhoto.optString("photo_reference","no-data");
                }
			}

			place.put("place_name", placeName);
			place.put("vicinity", vicinity);
			place.put("place_id", placeID);
			place.put("lat", lat);
			place.put("lng", lng);
			place.put("reference", reference);
			place.put("rating", rating);
			place.put("open_now", open_now);
			place.put("types", types);
			place.put("photo_width", photoWidth);
			place.put("photo_height", photoHeight);
			place.put("photo_reference", photoRef);

			Log.i(TAG," place_name : "+placeName
					+" vicinity : "+vicinity
					+" place_id : "+placeID
					+" lat : "+lat
					+" lng : "+lng
					+" reference : "+reference
					+" rating : "+rating
					+" open_now : "+open_now
					+" types : "+types
                    +" photo_width : "+photoWidth
                    +" photo_height : "+photoHeight
					+" photo_reference : "+photoRef);
		} 
		catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return place;
	}

	/**
	 * pageToken needs at least one slot. Slot 0 is always written: it holds the token, or
	 * "no-data" when the token is absent or the results array cannot be read. optString never
	 * throws, so the catch only handles a missing or non-array results field, which gives an empty
	 * list.
	 */
	public List<HashMap<String, String>> parse(JSONObject jObject, String[] pageToken) {

		JSONArray jPlaces = null;
		try {
			pageToken[0] = jObject.optString("next_page_token","no-data");
			jPlaces = jObject.getJSONArray("results");
			Log.i(TAG,"Next Page Token : "+ pageToken[0]);
		} 
		catch (JSONException e) {
			pageToken[0] = "no-data";
			e.printStackTrace();
		}
		// no "results" array in the response
		if (jPlaces == null) {
			return new ArrayList<HashMap<String, String>>();
		}
		return getNearbyList(jPlaces);
	}
}
