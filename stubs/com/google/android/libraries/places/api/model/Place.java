// Stand-in for the Places SDK's Place: a place with the fields a request asked for (others are null).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class Place {
    /**
     * The SDK's Place.Field has many more values, such as NAME and ADDRESS; this stub offers only
     * these three.
     */
    public enum Field { ID, LAT_LNG, PHOTO_METADATAS }

    private final String mId;
    private final LatLng mLatLng;
    private final List<PhotoMetadata> mPhotoMetadatas;

    private Place(String id, LatLng latLng, List<PhotoMetadata> photoMetadatas) {
        mId = id;
        mLatLng = latLng;
        mPhotoMetadatas = photoMetadatas;
    }

    public String getId() {
        return mId;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public List<PhotoMetadata> getPhotoMetadatas() {
        return mPhotoMetadatas;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String mId;
        private LatLng mLatLng;
        private List<PhotoMetadata> mPhotoMetadatas;

        public Builder setId(String id) {
            mId = id;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            mLatLng = latLng;
            return this;
        }

        public Builder setPhotoMetadatas(List<PhotoMetadata> photoMetadatas) {
            mPhotoMetadatas = photoMetadatas;
            return this;
        }

        public Place build() {
            return new Place(mId, mLatLng, mPhotoMetadatas);
        }
    }
}
