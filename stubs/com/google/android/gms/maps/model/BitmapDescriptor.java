// Stand-in for the Maps SDK's BitmapDescriptor: the marker/cap image, holding what it was made from
// (a bitmap, or a drawable resource id that is decoded when the size is needed).
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    final Bitmap mBitmap;
    final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /** The image, decoded from the resource if it was made from one; null if none can be had. */
    public Bitmap getBitmap(Resources res) {
        if (mBitmap != null || mResourceId == 0) return mBitmap;
        return BitmapFactory.decodeResource(res, mResourceId);
    }
}
