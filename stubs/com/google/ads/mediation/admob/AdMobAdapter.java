// Stand-in for the Mobile Ads SDK's AdMobAdapter: only the key under which an AdRequest carries
// network extras (e.g. the non-personalised-ads flag).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
