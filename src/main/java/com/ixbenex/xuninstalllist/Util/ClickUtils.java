/*
 * Gives a short 50 ms buzz and picks the vibrate call that matches the device's API level.
 */
package com.ixbenex.xuninstalllist.Util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class ClickUtils {

    /**
     * A short buzz (needs the VIBRATE permission).
     */
    public static void onlyVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26; older devices take the plain duration call with the
        // same 50 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50);
        }
    }
}
