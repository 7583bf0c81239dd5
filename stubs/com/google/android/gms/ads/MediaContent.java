// Stand-in for the Mobile Ads SDK's MediaContent: a native ad's media (no ad is served here).
package com.google.android.gms.ads;

public interface MediaContent {
}
