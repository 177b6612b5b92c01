/*
 * Process-wide static run flag and progress counters shared by the worker and the accessibility
 * code.
 */
package com.ixbenex.xuninstalllist.App;

public class SDK {
    public static boolean pause = false;
    public static boolean isRunning = false;
    public static int allNum = 1;
    public static int nowNum = 1;
}
