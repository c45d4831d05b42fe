package com.obvavo.unityplayer.bridge;

/**
 * isReady covers both interstitial and reward video, so true does not say which one can show.
 */
public interface AdControlBridge {

    /**
     * 广告控制Bridge
     * unity加载的广告（父广告）：父广告交个unity控制，unity决定什么时候显示、什么时候关闭，SDK只负责加载和上报，也可以查询是否ready状态
     *
     * 原生端加载的广告（子广告）：子广告由原生端控制，什么时候显示、什么时候关闭都由原生端决定。
     *
     * 在上述两个条件下，角标信息也随着由双方控制
     */

    /**
     * 关闭横幅广告
     */
    void closeBannerAd();

    /**
     * 关闭信息流广告
     */
    void closeNativeAd();

    /**
     * 判断插屏/激励视频广告能否被展示，比如
     * 可能某些情况下已经播放过广告，不能被连续投放广告，或未加载成功/sdk成功广告
     *
     * @return 是否可以被展示
     */
    boolean isReady();
}
