package com.obvavo.core.tool;

import android.util.Log;

/**
 * Writes debug messages to Logcat, under the tag "Obvavo" when no tag is given.
 */
public class LogTool {

    private static final String TAG = "Obvavo";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }
}
