package com.ixbenex.xuninstalllist.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class TimeUtils {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    /**
     * A file-name stem that differs on every call: the time to the millisecond plus a counter.
     */
    public static String createID() {
        return format("yyyyMMddHHmmssSSS") + "_" + COUNTER.incrementAndGet();
    }

    /**
     * Same form as createID, with an "action" prefix.
     */
    public static String createActionID() {
        return "action_" + createID();
    }

    /**
     * Today's date, "yyyy-MM-dd".
     */
    public static String getAlarmTimeDay() {
        return format("yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
