package com.obvavo.unityplayer.bridge;

public interface PrimitiveBridge {

    /**
     * The interface sets no range on type or mills.
     */
    void shock(int type, int mills);  // 震动类型、震动持续的毫秒数

    /**
     * 显示 Toast 信息
     *
     * @param message 要显示的文本
     */
    void showToast(String message);
}
