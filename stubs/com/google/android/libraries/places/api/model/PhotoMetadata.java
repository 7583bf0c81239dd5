// Stand-in for the Places SDK's PhotoMetadata: which photo of a place, its size and attributions.
package com.google.android.libraries.places.api.model;

public final class PhotoMetadata {
    private final String mPhotoReference;
    private final String mAttributions;
    private final int mWidth;
    private final int mHeight;

    private PhotoMetadata(String photoReference, String attributions, int width, int height) {
        mPhotoReference = photoReference;
        mAttributions = attributions;
        mWidth = width;
        mHeight = height;
    }

    public String getPhotoReference() {
        return mPhotoReference;
    }

    public String getAttributions() {
        return mAttributions;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public static Builder builder(String photoReference) {
        return new Builder(photoReference);
    }

    public static final class Builder {
        private final String mPhotoReference;
        private String mAttributions = "";
        private int mWidth;
        private int mHeight;

        private Builder(String photoReference) {
            mPhotoReference = photoReference;
        }

        public Builder setAttributions(String attributions) {
            mAttributions = attributions;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public PhotoMetadata build() {
            return new PhotoMetadata(mPhotoReference, mAttributions, mWidth, mHeight);
        }
    }
}
