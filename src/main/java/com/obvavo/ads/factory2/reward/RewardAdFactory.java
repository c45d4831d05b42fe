/*
 * Rewarded video pool per activity that turns ad events into one rewardResult per show attempt.
 * showRewardVideoAd marks the picked ad as shown and pending. The first of reward, play failure or
 * close reports the outcome and clears pending, and failure or close also ends the show and may
 * reload.
 */
package com.obvavo.ads.factory2.reward;

import android.app.Activity;

import com.obvavo.ads.Ad;
import com.obvavo.ads.RewardVideoAd;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.factory2.AdFactory;

public class RewardAdFactory extends AdFactory<RewardVideoAd, RewardFactoryListener> {

    public void loadRewardVideoAd(Activity activity) {
        load(activity);
    }

    public void showRewardVideoAd(Activity activity) {
        RewardVideoAd ad = findReadyAd(activity, null);
        if (ad == null) {
            // With no ready ad, listeners get an immediate failure, and a load starts for the next
            // attempt.
            each(activity, l -> l.rewardResult(false));
            load(activity);
            return;
        }
        Host h = host(activity);
        h.shown = ad;
        h.pending = true;
        ad.showAd();
    }

    private void result(Activity activity, Ad ad, boolean success, boolean end) {
        on(activity, h -> {
            // Events from any ad other than the shown one are ignored.
            if (ad != h.shown) return;
            // pending makes the result one-shot: reward then close reports true once, and the
            // close reports nothing.
            if (h.pending) {
                h.pending = false;
                each(activity, l -> l.rewardResult(success));
            }
            if (end) {
                h.shown = null;
                if (h.autoLoad) load(activity);
            }
        });
    }

    @Override
    protected Callbacks listener(Activity activity, RewardVideoAd ad) {
        return new Callbacks() {
            @Override public void onReward(Ad x) { result(activity, ad, true, false); }
            @Override public void onRewardVideoPlayFailed(Ad x, AdError e) { result(activity, ad, false, true); }
            @Override public void onRewardVideoClose(Ad x) { result(activity, ad, false, true); }
        };
    }
}
