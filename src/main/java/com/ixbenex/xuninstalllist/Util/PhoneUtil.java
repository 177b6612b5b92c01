package com.ixbenex.xuninstalllist.Util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device details for the feedback mail and the HTTP setup.
 */
public class PhoneUtil {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device id: Settings.Secure.ANDROID_ID.
     */
    public static String getIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
