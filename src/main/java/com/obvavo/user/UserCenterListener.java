/*
 * Receives outcomes of user center requests; resultCode names the request that produced them.
 */
package com.obvavo.user;

import com.obvavo.user.result.Result;

public interface UserCenterListener {
    void onSuccess(int resultCode, Result result);

    void onFailed(int resultCode, Result result);
}
