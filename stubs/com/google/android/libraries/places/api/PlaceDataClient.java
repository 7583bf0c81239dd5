// Part of the Places SDK stand-in: a PlacesClient answering from stubs/data/places.json. A place or
// photo not in the file fails with an ApiException, as the SDK reports a NOT_FOUND answer.
package com.google.android.libraries.places.api;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.maps.android.SphericalUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class PlaceDataClient implements PlacesClient {
    static final String DATA_FILE = "stubs/data/places.json";
    private static final int MAX_PREDICTIONS = 5;

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        try {
            JSONObject p = findPlace(request.getPlaceId());
            if (p == null) return Tasks.forException(notFound("place " + request.getPlaceId()));
            // Only ID, LAT_LNG and PHOTO_METADATAS are filled; any other requested field stays
            // unset on the built Place, whereas the SDK returns every field it has data for.
            List<Place.Field> fields = request.getPlaceFields();
            Place.Builder place = Place.builder();
            if (fields.contains(Place.Field.ID)) place.setId(p.getString("place_id"));
            if (fields.contains(Place.Field.LAT_LNG)) place.setLatLng(latLng(p));
            if (fields.contains(Place.Field.PHOTO_METADATAS)) {
                List<PhotoMetadata> photos = new ArrayList<>();
                JSONArray list = p.optJSONArray("photos");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject photo = list.getJSONObject(i);
                    JSONArray attributions = photo.optJSONArray("html_attributions");
                    photos.add(PhotoMetadata.builder(photo.getString("photo_reference"))
                            .setAttributions(attributions == null ? "" : attributions.join(", ").replace("\"", ""))
                            .setWidth(photo.getInt("width")).setHeight(photo.getInt("height")).build());
                }
                place.setPhotoMetadatas(photos);
            }
            return Tasks.forResult(FetchPlaceResponse.newInstance(place.build()));
        } catch (IOException | JSONException e) {
            return Tasks.forException(unreadable(e));
        }
    }

    /** The photo scaled down to fit the asked size, keeping its shape: one plain colour (nothing is drawn). */
    @Override
    public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) {
        PhotoMetadata photo = request.getPhotoMetadata();
        try {
            if (!photoExists(photo.getPhotoReference())) return Tasks.forException(notFound("photo " + photo.getPhotoReference()));
        } catch (IOException | JSONException e) {
            return Tasks.forException(unreadable(e));
        }
        double scale = 1.0;
        if (request.getMaxWidth() != null) scale = Math.min(scale, request.getMaxWidth() / (double) photo.getWidth());
        if (request.getMaxHeight() != null) scale = Math.min(scale, request.getMaxHeight() / (double) photo.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.round(photo.getWidth() * scale)),
                Math.max(1, (int) Math.round(photo.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | (photo.getPhotoReference().hashCode() & 0xffffff));
        return Tasks.forResult(FetchPhotoResponse.newInstance(bitmap));
    }

    /**
     * Places whose name and address hold a word starting with each typed word, kept to the box or
     * countries asked for, nearest to the origin first, at most five.
     */
    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        try {
            String[] terms = request.getQuery().toLowerCase(Locale.ROOT).trim().split("\\s+");
            // Only a location restriction narrows the results here; a location bias, which the SDK
            // uses for ranking, is never read.
            RectangularBounds box = request.getLocationRestriction();
            LatLngBounds bounds = box == null ? null : new LatLngBounds(box.getSouthwest(), box.getNortheast());
            List<JSONObject> found = new ArrayList<>();
            JSONArray places = places();
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                if (!matches(terms, p.getString("name") + " " + p.getString("formatted_address"))) continue;
                if (!request.getCountries().isEmpty() && !request.getCountries().contains(p.optString("country"))) continue;
                if (bounds != null && !bounds.contains(latLng(p))) continue;
                found.add(p);
            }
            final LatLng origin = request.getOrigin();
            if (origin != null) {
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(distance(origin, a), distance(origin, b));
                    }
                });
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (JSONObject p : found.subList(0, Math.min(MAX_PREDICTIONS, found.size()))) {
                predictions.add(AutocompletePrediction.builder(p.getString("place_id"))
                        .setPrimaryText(p.getString("name")).setSecondaryText(p.getString("formatted_address")).build());
            }
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
        } catch (IOException | JSONException e) {
            return Tasks.forException(unreadable(e));
        }
    }

    private static boolean matches(String[] terms, String text) {
        String[] words = text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        for (String term : terms) {
            boolean found = false;
            for (String word : words) {
                if (word.startsWith(term)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    private static double distance(LatLng origin, JSONObject p) {
        try {
            return SphericalUtil.computeDistanceBetween(origin, latLng(p));
        } catch (JSONException e) {
            return Double.MAX_VALUE;
        }
    }

    private static LatLng latLng(JSONObject p) throws JSONException {
        return new LatLng(p.getDouble("lat"), p.getDouble("lng"));
    }

    private static JSONArray places() throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
    }

    private static JSONObject findPlace(String placeId) throws IOException, JSONException {
        JSONArray places = places();
        for (int i = 0; i < places.length(); i++) {
            if (places.getJSONObject(i).getString("place_id").equals(placeId)) return places.getJSONObject(i);
        }
        return null;
    }

    private static boolean photoExists(String photoReference) throws IOException, JSONException {
        JSONArray places = places();
        for (int i = 0; i < places.length(); i++) {
            JSONArray photos = places.getJSONObject(i).optJSONArray("photos");
            for (int j = 0; photos != null && j < photos.length(); j++) {
                if (photos.getJSONObject(j).getString("photo_reference").equals(photoReference)) return true;
            }
        }
        return false;
    }

    private static ApiException notFound(String what) {
        // The status code is the generic ERROR, with NOT_FOUND only in the message, so a caller
        // that checks getStatusCode sees ERROR rather than the Places SDK's not-found code.
        return new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: no " + what));
    }

    private static ApiException unreadable(Exception e) {
        return new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, "place data " + DATA_FILE + ": " + e));
    }
}
