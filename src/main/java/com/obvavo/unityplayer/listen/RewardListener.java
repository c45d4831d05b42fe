/*
 * Callback that receives a result string.
 */
package com.obvavo.unityplayer.listen;

public interface RewardListener {

    void CallBack(String result);
}
