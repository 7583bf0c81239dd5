// Stand-in for the Mobile Ads SDK's AdSize: a banner size in dp; the anchored adaptive sizes take
// the given width and a height from it (50..90 dp upright, 32..50 dp lying).
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 50f / 320f))));
    }

    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(32, Math.min(50, Math.round(width * 32f / 640f))));
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLandscapeAnchoredAdaptiveBannerAdSize(context, width)
                : getPortraitAnchoredAdaptiveBannerAdSize(context, width);
    }
}
