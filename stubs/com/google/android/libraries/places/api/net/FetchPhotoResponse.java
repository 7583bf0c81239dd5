// Stand-in for the Places SDK's FetchPhotoResponse: the photo as a bitmap.
package com.google.android.libraries.places.api.net;

import android.graphics.Bitmap;

public final class FetchPhotoResponse {
    private final Bitmap mBitmap;

    private FetchPhotoResponse(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static FetchPhotoResponse newInstance(Bitmap bitmap) {
        return new FetchPhotoResponse(bitmap);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
