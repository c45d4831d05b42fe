// Stand-in for the game platform's sign-in service: signs in the account it is set with, answering on the main looper.
package com.obvavo.stubs;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInService {
    public static final String LEISURE_ACTION = "com.obvavo.stubs.action.LEISURE_ZONE";
    public static final int ERROR_NO_ACCOUNT = 4001;
    private static volatile String[] sAccount;

    public interface Callback {
        void onResult(Session session, int errorCode, String errorMsg);
    }

    public static class Session {
        public final String openId, name, token, ssoid;

        Session(String openId, String name) {
            this.openId = openId;
            this.name = name;
            token = UUID.randomUUID().toString();
            ssoid = UUID.nameUUIDFromBytes(openId.getBytes(StandardCharsets.UTF_8)).toString();
        }
    }

    public static void setAccount(String openId, String name) {
        sAccount = openId == null ? null : new String[]{openId, name};
    }

    public static void login(Callback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            String[] account = sAccount;
            if (account == null) callback.onResult(null, ERROR_NO_ACCOUNT, "no account signed in on this device");
            else callback.onResult(new Session(account[0], account[1]), 0, null);
        }, 200);
    }
}
