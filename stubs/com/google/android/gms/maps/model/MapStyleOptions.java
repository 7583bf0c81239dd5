// Stand-in for the Maps SDK's MapStyleOptions: a map style given as JSON text.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String mJson;

    public MapStyleOptions(String json) {
        mJson = json;
    }

    @Override
    public String toString() {
        return mJson;
    }
}
