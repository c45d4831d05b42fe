/*
 * Runs a one-shot vibration of the given duration and amplitude on the system Vibrator.
 */
package com.obvavo.core.tool;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class AndroidTool {

    public static void vibration(Context context, int amplitude, long milliseconds) {
        // An amplitude of 0 is rejected by VibrationEffect.createOneShot, so it is treated as "no
        // vibration".
        if (amplitude == 0) {
            return;
        }
        context.getSystemService(Vibrator.class).vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
    }
}
