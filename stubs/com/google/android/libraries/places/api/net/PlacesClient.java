// Stand-in for the Places SDK's PlacesClient: the requests the app makes (answered from the place
// data file, see Places).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);

    Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request);

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);
}
