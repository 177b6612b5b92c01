/*
 * Collapses or expands the system status-bar panel by calling StatusBarManager methods through
 * reflection. The method name is chosen by API level: the JELLY_BEAN names up to that level, the
 * newer names above it.
 */
package com.ixbenex.xuninstalllist.Notic;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class StabarUtils {
    /**
     * Used before screenshots so the shade is not captured; any failure, including a null service
     * or a missing method, is printed and ignored, leaving the panel as it was.
     */
    public static void closeNotification(Context mContext){
        try {
            Object statusBarManager = mContext.getSystemService("statusbar");
            Method method;
            // API 16 and below expose collapse(); later levels renamed it collapsePanels().
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                method = statusBarManager.getClass().getMethod(
                        "collapse");
            } else {
                method = statusBarManager.getClass().getMethod(
                        "collapsePanels");
            }
            method.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike closeNotification, this returns early when the service is null and looks up the
     * method on the StatusBarManager class by name rather than on the service object's class.
     */
    public static void expandNotification(Context context){
        Object service = context.getSystemService("statusbar");
        if (service == null) {
            return;
        }
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method expand;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                expand = statusbarManager.getMethod("expand");
            } else {
                expand = statusbarManager.getMethod("expandSettingsPanel");
            }
            // setAccessible(true) lets the invoke succeed even if the looked-up method is not
            // public; exceptions are still only printed.
            expand.setAccessible(true);
            expand.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
