// Stand-in for the Places SDK's Places entry point (the served 6.x SDK has another API and needs
// Google's servers): createClient hands a client that answers from the place data file
// stubs/data/places.json (read relative to the working directory, which Maven sets to the project
// directory), the same file the HTTP stand-in serves.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String sApiKey;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    public static PlacesClient createClient(Context context) {
        return new PlaceDataClient();
    }
}
