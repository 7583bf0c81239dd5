// Stand-in for the Mobile Ads SDK's RewardItem: what a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
