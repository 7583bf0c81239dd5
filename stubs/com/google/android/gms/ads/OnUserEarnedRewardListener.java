// Stand-in for the Mobile Ads SDK's OnUserEarnedRewardListener (no rewarded ad is served here).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
