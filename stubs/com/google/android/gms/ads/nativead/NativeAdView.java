// Stand-in for the Mobile Ads SDK's NativeAdView: a plain FrameLayout that keeps the views the app
// registers for a native ad's parts, and the ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    private View mHeadlineView, mBodyView, mCallToActionView, mAdvertiserView, mStarRatingView;
    private MediaView mMediaView;
    private AdChoicesView mAdChoicesView;
    private NativeAd mNativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public void setStarRatingView(View view) {
        mStarRatingView = view;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    public void setAdChoicesView(AdChoicesView view) {
        mAdChoicesView = view;
    }

    /**
     * Only stores the ad, whereas the SDK's setNativeAd also registers the views set above for
     * click and impression tracking.
     */
    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public void destroy() {
        mNativeAd = null;
    }
}
