/*
 * Posts runnables to the main thread's looper with an optional delay, and removes pending ones.
 */
package com.obvavo.core.tool;

import android.os.Handler;
import android.os.Looper;

public class ThreadTool {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void executeOnUiThreadDelay(Runnable runnable, long delayMillis) {
        // A delay of 0 still queues the runnable, so it runs after the current main-thread
        // message, not inline.
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeOnUiThread(Runnable runnable) {
        // Removal matches by instance, so the caller must pass the same Runnable object that was
        // posted.
        UI_HANDLER.removeCallbacks(runnable);
    }
}
