// Stand-in for the Places SDK's AutocompletePrediction: a place that matches the typed text, as
// its id, name (primary text) and address (secondary text).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String mPlaceId;
    private final String mPrimaryText;
    private final String mSecondaryText;

    private AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        mPlaceId = placeId;
        mPrimaryText = primaryText;
        mSecondaryText = secondaryText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /** The style would mark the matched text; the app passes none. */
    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return new SpannableString(mPrimaryText);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return new SpannableString(mSecondaryText);
    }

    public static Builder builder(String placeId) {
        return new Builder(placeId);
    }

    public static final class Builder {
        private final String mPlaceId;
        private String mPrimaryText = "";
        private String mSecondaryText = "";

        private Builder(String placeId) {
            mPlaceId = placeId;
        }

        public Builder setPrimaryText(String primaryText) {
            mPrimaryText = primaryText;
            return this;
        }

        public Builder setSecondaryText(String secondaryText) {
            mSecondaryText = secondaryText;
            return this;
        }

        public AutocompletePrediction build() {
            return new AutocompletePrediction(mPlaceId, mPrimaryText, mSecondaryText);
        }
    }
}
