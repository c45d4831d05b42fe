/*
 * Rewarded video variant of Ad that maps video start, end, reward and close events to
 * RewardVideoAdListener, and reports a refused show as a play failure with code 3.
 */
package com.obvavo.ads;

import android.app.Activity;

import com.obvavo.ads.core.AdError;
import com.obvavo.ads.listen.RewardVideoAdListener;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.stubs.AdNetwork;

public class RewardVideoAd extends Ad {
    public RewardVideoAd(Activity activity, MapWrapper args) {
        super(activity, args);
    }

    @Override
    protected void handle(int event) {
        call(RewardVideoAdListener.class, l -> {
            switch (event) {
                case AdNetwork.VIDEO_START: l.onRewardVideoPlayStart(this); break;
                case AdNetwork.VIDEO_END: l.onRewardVideoPlayEnd(this); break;
                case AdNetwork.REWARD: l.onReward(this); break;
                case AdNetwork.CLOSED: l.onRewardVideoClose(this); break;
                // Any other event, including a click already reported by the base class, does
                // nothing here.
                default:
            }
        });
    }

    @Override
    protected void showFailed() {
        call(RewardVideoAdListener.class, l -> l.onRewardVideoPlayFailed(this, new AdError(3, "reward video cannot play")));
    }
}
