/*
 * Implements UserCenter on SignInService. doLogin stores the returned session, which is null on
 * failure and replaces any earlier one. getUserInfo and getUserSignature answer from that stored
 * session. Every answer goes through answer, which routes only on Result.code: zero calls
 * onSuccess, anything else calls onFailed. Data is a JSON object string built by json.
 */
package com.obvavo.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.obvavo.ads.R;
import com.obvavo.core.AndroidApplication;
import com.obvavo.core.tool.AppTool;
import com.obvavo.core.tool.Enhance;
import com.obvavo.core.tool.ThreadTool;
import com.obvavo.stubs.SignInService;
import com.obvavo.user.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Function;

public class UserCenterManager implements UserCenter {
    /**
     * LOGIN, USER_INFO and SIGNATURE are passed as resultCode to name the request. NOT_LOGGED_IN
     * is used as a Result.code instead.
     */
    public static final int LOGIN = 1000, USER_INFO = 1001, SIGNATURE = 1002, NOT_LOGGED_IN = -1;
    private static final UserCenterManager INSTANCE = new UserCenterManager();
    private SignInService.Session mSession;

    public static UserCenterManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void doLogin(Activity activity, UserCenterListener listener) {
        SignInService.login((session, errorCode, errorMsg) -> {
            mSession = session;
            // On failure, the sign-in error code and message become the Result with no data. On
            // success, the data is the session's open id and name.
            answer(listener, LOGIN, session == null ? new Result(errorCode, errorMsg, null)
                    : new Result(0, "success", json("id", session.openId, "name", session.name)));
        });
    }

    @Override
    public void getUserInfo(Activity activity, UserCenterListener listener) {
        query(listener, USER_INFO, s -> json("id", s.openId, "name", s.name));
    }

    @Override
    public void getUserSignature(Activity activity, UserCenterListener listener) {
        query(listener, SIGNATURE, s -> json("token", s.token, "ssoid", s.ssoid));
    }

    @Override
    public void exitGame(Activity activity, ExitListener listener) {
        // Built on the UI thread and non-cancelable, so only the buttons close it.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setMessage(R.string.exit_confirm).setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The listener hears true before AppTool ends the process, because nothing
                    // runs after the kill.
                    if (listener != null) listener.result(true);
                    AppTool.exitGameProcess(AndroidApplication.getApplication());
                }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (listener != null) listener.result(false);
                }).show());
    }

    @Override
    public void jumpLeisureSubject(Activity activity) {
        // The launch is wrapped so an unresolvable action is logged instead of thrown.
        Enhance.tryCatchRun(() -> activity.startActivity(new Intent(SignInService.LEISURE_ACTION)));
    }

    private void query(UserCenterListener listener, int resultCode, Function<SignInService.Session, String> data) {
        // The session is read when the posted runnable runs, not when query is called. For
        // example, with no successful login, getUserInfo answers onFailed(1001, Result(-1, "not
        // logged in", null)).
        ThreadTool.executeOnUiThreadDelay(() -> answer(listener, resultCode, mSession == null
                ? new Result(NOT_LOGGED_IN, "not logged in", null) : new Result(0, "success", data.apply(mSession))), 0);
    }

    private static void answer(UserCenterListener listener, int resultCode, Result result) {
        // A null listener silently drops the result.
        if (listener == null) return;
        if (result.code == 0) listener.onSuccess(resultCode, result);
        else listener.onFailed(resultCode, result);
    }

    /**
     * Takes alternating keys and values. For example, json("id", "a", "name", "b") returns
     * {"id":"a","name":"b"}.
     */
    private static String json(String... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
