// Stand-in for the Places SDK's FetchPhotoRequest: a place photo and the largest size wanted.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

public final class FetchPhotoRequest {
    private final PhotoMetadata mPhotoMetadata;
    private final Integer mMaxWidth;
    private final Integer mMaxHeight;

    private FetchPhotoRequest(PhotoMetadata photoMetadata, Integer maxWidth, Integer maxHeight) {
        mPhotoMetadata = photoMetadata;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    public PhotoMetadata getPhotoMetadata() {
        return mPhotoMetadata;
    }

    public Integer getMaxWidth() {
        return mMaxWidth;
    }

    public Integer getMaxHeight() {
        return mMaxHeight;
    }

    public static Builder builder(PhotoMetadata photoMetadata) {
        return new Builder(photoMetadata);
    }

    public static final class Builder {
        private final PhotoMetadata mPhotoMetadata;
        private Integer mMaxWidth;
        private Integer mMaxHeight;

        private Builder(PhotoMetadata photoMetadata) {
            mPhotoMetadata = photoMetadata;
        }

        public Builder setMaxWidth(int maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            mMaxHeight = maxHeight;
            return this;
        }

        public FetchPhotoRequest build() {
            return new FetchPhotoRequest(mPhotoMetadata, mMaxWidth, mMaxHeight);
        }
    }
}
