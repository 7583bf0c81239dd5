/*
 * Fills a ListView of place suggestions from the Places autocomplete API as the user types. search
 * sends one request per query with the shared session token and the search origin, and adds a
 * rectangular restriction or a country list according to ImageButtonClickListener's settings. The
 * asynchronous answer replaces mPredictions and redraws the list. setSearchBounds rebuilds the
 * rectangle and reruns the last query; the constructor calls it, and calling it again applies
 * changed settings.
 */
package com.BrinoNo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The suggestions of the place search screen: Places autocomplete for the typed text, limited by
 * the search restriction (0 world, 1 one country, 2 a box around the search origin whose half
 * diagonal is the chosen distance).
 */
class PlaceAutocompleteAdapter extends BaseAdapter {
    private static final String TAG = "CWoodAutocomplete";
    /**
     * Metres in a statute mile, used when clickCount_metric is 1; otherwise the distance is taken
     * as kilometres.
     */
    private static final double METERS_PER_MILE = 1609.344;

    private final Context mContext;
    private final PlacesClient mPlacesClient;
    private final AutocompleteSessionToken mSessionToken;
    private final LatLng mSearchOrigin;
    /**
     * The rows the list shows. They are replaced whole on each accepted answer and emptied for a
     * blank query.
     */
    private final List<AutocompletePrediction> mPredictions = new ArrayList<>();
    private RectangularBounds mSearchBounds;
    /**
     * Each answer must match this query to be shown. It starts empty, so the constructor's call
     * only clears the list.
     */
    private String mLastQuery = "";

    PlaceAutocompleteAdapter(Context context, PlacesClient placesClient, AutocompleteSessionToken sessionToken, LatLng searchOrigin) {
        mContext = context;
        mPlacesClient = placesClient;
        mSessionToken = sessionToken;
        mSearchOrigin = searchOrigin;
        setSearchBounds();
    }

    /** Reads the restriction settings again and repeats the last query under them. */
    void setSearchBounds() {
        // Cleared first so that restrictions 0 and 1 send no box.
        mSearchBounds = null;
        if (ImageButtonClickListener.clickCount_placeSearchRestriction == 2) {
            // For example, a distance of 5 with metric 1 gives 8046.72 m. The points at bearings
            // 225 and 45 from the origin are then the south-west and north-east corners of a box
            // whose diagonal is twice that.
            double halfDiagonal = ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance
                    * (ImageButtonClickListener.clickCount_metric == 1 ? METERS_PER_MILE : 1000.0);
            mSearchBounds = RectangularBounds.newInstance(SphericalUtil.computeOffset(mSearchOrigin, halfDiagonal, 225),
                    SphericalUtil.computeOffset(mSearchOrigin, halfDiagonal, 45));
        }
        search(mLastQuery);
    }

    void search(String query) {
        mLastQuery = query;
        // Blank or whitespace-only text sends no request and empties the list.
        if (query.trim().isEmpty()) {
            mPredictions.clear();
            notifyDataSetChanged();
            return;
        }
        FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder()
                .setQuery(query)
                .setSessionToken(mSessionToken)
                .setOrigin(mSearchOrigin);
        if (mSearchBounds != null) builder.setLocationRestriction(mSearchBounds);
        // The country is read at each query: the search screen's country list sets it while open.
        if (ImageButtonClickListener.clickCount_placeSearchRestriction == 1)
            builder.setCountries(Collections.singletonList(ImageButtonClickListener.clickCount_placeSearchCountryCode));
        mPlacesClient.findAutocompletePredictions(builder.build()).addOnSuccessListener(response -> {
            // An answer to an older query is dropped.
            if (!query.equals(mLastQuery)) return;
            mPredictions.clear();
            mPredictions.addAll(response.getAutocompletePredictions());
            notifyDataSetChanged();
        }).addOnFailureListener(e -> {
            // A failed request only logs, and the list keeps its earlier rows.
            if (BuildConfig.DEBUG) Log.i(TAG, "autocomplete failed: " + e);
        });
    }

    @Override
    public int getCount() {
        return mPredictions.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mPredictions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row. The two-line platform layout puts the place name in text1 and
        // its secondary text in text2.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        AutocompletePrediction prediction = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(prediction.getPrimaryText(null));
        ((TextView) row.findViewById(android.R.id.text2)).setText(prediction.getSecondaryText(null));
        return row;
    }
}
