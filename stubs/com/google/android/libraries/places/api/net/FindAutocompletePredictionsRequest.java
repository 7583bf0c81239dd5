// Stand-in for the Places SDK's FindAutocompletePredictionsRequest: the typed text, the search
// origin, and an optional box or country list the results are kept to.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.util.Collections;
import java.util.List;

public final class FindAutocompletePredictionsRequest {
    private final String mQuery;
    private final LatLng mOrigin;
    private final RectangularBounds mLocationRestriction;
    private final List<String> mCountries;

    private FindAutocompletePredictionsRequest(String query, LatLng origin, RectangularBounds locationRestriction,
                                               List<String> countries) {
        mQuery = query;
        mOrigin = origin;
        mLocationRestriction = locationRestriction;
        mCountries = countries;
    }

    public String getQuery() {
        return mQuery;
    }

    public LatLng getOrigin() {
        return mOrigin;
    }

    public RectangularBounds getLocationRestriction() {
        return mLocationRestriction;
    }

    public List<String> getCountries() {
        return mCountries;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String mQuery;
        private LatLng mOrigin;
        private RectangularBounds mLocationRestriction;
        private List<String> mCountries = Collections.emptyList();

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        /** The session only groups requests for billing; nothing is billed here. */
        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            // The token is dropped here, so the built request has no getSessionToken, unlike the
            // SDK's request, which keeps the token it is given.
            return this;
        }

        public Builder setOrigin(LatLng origin) {
            mOrigin = origin;
            return this;
        }

        public Builder setLocationRestriction(RectangularBounds locationRestriction) {
            mLocationRestriction = locationRestriction;
            return this;
        }

        public Builder setCountries(List<String> countries) {
            mCountries = countries;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(mQuery, mOrigin, mLocationRestriction, mCountries);
        }
    }
}
