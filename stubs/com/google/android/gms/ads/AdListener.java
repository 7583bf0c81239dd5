// Stand-in for the Mobile Ads SDK's AdListener: the app's banner/native ad events (only
// onAdFailedToLoad is ever called here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
