/*
 * Adds rewarded video callbacks for play start and end, play failure when a show is refused, close
 * and the reward itself.
 */
package com.obvavo.ads.listen;

import com.obvavo.ads.Ad;
import com.obvavo.ads.core.AdError;

public interface RewardVideoAdListener extends AdListener {
    void onRewardVideoPlayStart(Ad ad);

    void onRewardVideoPlayEnd(Ad ad);

    void onRewardVideoPlayFailed(Ad ad, AdError error);

    void onRewardVideoClose(Ad ad);

    void onReward(Ad ad);
}
