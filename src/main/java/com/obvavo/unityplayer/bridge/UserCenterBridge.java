package com.obvavo.unityplayer.bridge;

import com.obvavo.unityplayer.listen.UserCenterApiListener;

/**
 * Every call except jumpLeisureSubject returns nothing and reports its result only through the
 * listener, so callers must wait for the callback.
 */
public interface UserCenterBridge {

    /**
     * 游戏登录方法
     *
     * @param userCenterApiListener 结果回调
     */
    void doLogin(UserCenterApiListener userCenterApiListener);

    /**
     * 查询登录信息
     *
     * @param userCenterApiListener 结果回调
     */
    void doGetUserInfo(UserCenterApiListener userCenterApiListener);

    /**
     * 只获取 Token 和 ssoid
     *
     * @param userCenterApiListener 结果回调
     */
    void doGetTokenAndSsoid(UserCenterApiListener userCenterApiListener);


    /**
     * 退出账号登录,其实就是退出当前账号返回登录界面，一般是游戏提供退出账号按钮的时候使用
     * @param userCenterApiListener 结果回调
     */
    void doExit(UserCenterApiListener userCenterApiListener);

    /**
     * 跳转休闲专区
     */
    void jumpLeisureSubject();
}
