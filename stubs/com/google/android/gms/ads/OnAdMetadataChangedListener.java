// Stand-in for the Mobile Ads SDK's OnAdMetadataChangedListener (a parameter type only here).
package com.google.android.gms.ads;

public interface OnAdMetadataChangedListener {
    void onAdMetadataChanged();
}
