/*
 * Declares the ad display calls: banner, interstitial, splash, native ads placed in a rectangle,
 * and rewarded video, which reports back through a listener.
 */
package com.obvavo.unityplayer.bridge;

import com.obvavo.unityplayer.listen.RewardListener;

public interface AdBridge {

    void ShowBannerAd();            //显示Banner广告

    void ShowInterstitialAd();      //显示插屏广告

    void ShowNativeBannerAd(int dockTag);

    /**
     * Placement arguments come top first and then left, not left then top, so callers must pass
     * them in that order.
     */
    void ShowNativeAd(int top, int left, int width, int height);

    void ShowNativeAdV2(int top, int left, int width, int height);

    void ShowNativeVideoAd(int top, int left, int width, int height);

    void ShowRewardVideoAd(RewardListener rewardListener);

    void ShowSplashAd();
}
