package com.obvavo.unityplayer.bridge;

/**
 * Only the three query methods return values; the event calls return nothing, so callers never
 * learn whether a report succeeded.
 */
public interface ObvavoBridge {

    int obtainBangsHeight();

    /**
     * 是否开启开关用户中心的query
     *
     * @return 开关状态
     */
    boolean queryGameSwitchStatus();

    String queryPlatform();

    /**
     * 用户协议
     */
    void showUserAgreement();

    /**
     * 隐私政策
     */
    void showPrivacyPolicy();

    /**
     * 普通事件
     *
     * @param event 游戏普通事件名称
     */
    void ordinaryEvent(String event);

    /**
     * 关卡事件
     *
     * @param stateName  关卡事件状态名称
     * @param levelId    关卡Id
     * @param useTime    使用的时间
     * @param failReason 退出该关卡的原因 非必填 null
     */
    void gameLevelEvent(String stateName, int levelId, long useTime, String failReason);
}
