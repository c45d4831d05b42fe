/*
 * Contract for login, user data, exit confirmation and opening a leisure screen, each tied to an
 * Activity. Results arrive through listeners rather than return values.
 */
package com.obvavo.user;

import android.app.Activity;

public interface UserCenter {
    void doLogin(Activity activity, UserCenterListener listener);

    void getUserInfo(Activity activity, UserCenterListener listener);

    void getUserSignature(Activity activity, UserCenterListener listener);

    void exitGame(Activity activity, ExitListener listener);

    void jumpLeisureSubject(Activity activity);

    /**
     * UserCenterManager passes true when the player confirms exit, just before the process is
     * killed, and false on cancel.
     */
    interface ExitListener {
        void result(boolean signal);
    }
}
