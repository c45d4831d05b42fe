/*
 * Callback for user center requests, reporting success with data or failure with a result text and
 * code.
 */
package com.obvavo.unityplayer.listen;

public interface UserCenterApiListener {

    void onSuccess(int resultCode, String data);

    void onFailed(int resultCode, String result, int code);
}
