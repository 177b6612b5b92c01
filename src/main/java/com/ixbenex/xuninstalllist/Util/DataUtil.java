/*
 * Reads and writes app settings in the private SharedPreferences file "DataUtil". Each setting is
 * a get and set pair over one key, and the getter returns a default while nothing is stored.
 * Setters use apply, so the value is visible in memory at once and written to disk later. The
 * class also holds lists and a set that screens share while the process lives; this class never
 * stores them.
 */
package com.ixbenex.xuninstalllist.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;

import com.ixbenex.xuninstalllist.App.FloatEnum;
import com.brabevel.yyviewsdklibrary.Bean.AppBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Settings kept in one SharedPreferences file, plus the lists the screens share while the app runs.
 */
public class DataUtil {
    private static final String PREFS = "DataUtil";

    /**
     * The apps queued for uninstalling.
     */
    public static List<AppBean> mDelList = new ArrayList<>();
    /**
     * The user apps shown on the main screen.
     */
    public static List<AppBean> mAppList = new ArrayList<>();
    /**
     * The package names ticked on the main screen.
     */
    public static Set<String> mPackSet = new HashSet<>();

    /**
     * Each call looks the file up by name; Android caches the instance, so repeated lookups return
     * the same object.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getFirstData(Context context) {
        // The key strings are used exactly as written; changing any of them makes stored values
        // unreachable, and the default comes back.
        return sp(context).getBoolean("FisrtData", true);
    }

    public static void setFirstData(Context context, boolean value) {
        sp(context).edit().putBoolean("FisrtData", value).apply();
    }

    public static boolean getHasShowGuide(Context context) {
        // Stays false until the guide marks itself seen; FirstActivity reads it to choose between
        // the guide and the main screen.
        return sp(context).getBoolean("HasShowGuide", false);
    }

    public static void setHasShowGuide(Context context, boolean value) {
        sp(context).edit().putBoolean("HasShowGuide", value).apply();
    }

    /**
     * axis is "X" or "Y"; the key is the float's name plus the axis.
     */
    public static void setlocation(Context context, FloatEnum floatEnum, int value, String axis) {
        // The key is built from the enum name and axis, so CutView with "X" uses
        // "location_CutView_X". Both getter and setter must build it the same way.
        sp(context).edit().putInt("location_" + floatEnum.toString() + "_" + axis, value).apply();
    }

    public static int getlocation(Context context, FloatEnum floatEnum, String axis) {
        // A float with no saved position gets 0 on that axis.
        return sp(context).getInt("location_" + floatEnum.toString() + "_" + axis, 0);
    }

    public static void setSize(Context context, int value) {
        sp(context).edit().putInt("Size", value).apply();
    }

    public static int getSize(Context context) {
        // The default of 150 is in ten-times scale, so it shows as progress 15 on the settings
        // seek bar.
        return sp(context).getInt("Size", 150);
    }

    public static void setAlpha(Context context, int value) {
        sp(context).edit().putInt("Alpha", value).apply();
    }

    public static int getAlpha(Context context) {
        // The default of 1000 shows as progress 100 on the alpha seek bar.
        return sp(context).getInt("Alpha", 1000);
    }

    public static boolean getShowBall(Context context) {
        return sp(context).getBoolean("ShowBall", false);
    }

    public static void setShowBall(Context context, boolean value) {
        sp(context).edit().putBoolean("ShowBall", value).apply();
    }

    public static boolean getCutNotic(Context context) {
        return sp(context).getBoolean("CutNotic", false);
    }

    public static void setCutNotic(Context context, boolean value) {
        sp(context).edit().putBoolean("CutNotic", value).apply();
    }

    /**
     * 0 = Move, 1 = Stop, 2 = Slid.
     */
    public static int getBallType(Context context) {
        return sp(context).getInt("BallType", 0);
    }

    public static void setBallType(Context context, int value) {
        sp(context).edit().putInt("BallType", value).apply();
    }

    /**
     * 0 = toast and media scan, 1 = share, 2 = preview dialog.
     */
    public static int getResultType(Context context) {
        return sp(context).getInt("ResultType", 0);
    }

    public static void setResultType(Context context, int value) {
        sp(context).edit().putInt("ResultType", value).apply();
    }

    /**
     * Until a folder is chosen: the app's external pictures folder, or its files folder when
     * external storage is not available.
     */
    public static String getSaveFolder(Context context) {
        // A null default tells "never chosen" apart from a chosen folder; any stored string, even
        // an empty one, is returned as is.
        String folder = sp(context).getString("SaveFolder", null);
        if (folder != null) {
            return folder;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Falls back to internal storage, so the result is never null.
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static void setSaveFolder(Context context, String folder) {
        sp(context).edit().putString("SaveFolder", folder).apply();
    }

    public static String getWaterText(Context context) {
        return sp(context).getString("WaterText", "水印");
    }

    public static void setWaterText(Context context, String value) {
        sp(context).edit().putString("WaterText", value).apply();
    }

    public static int getWaterDegree(Context context) {
        // The defaults are 30 for the watermark angle, 40 for its font size and 100 for its alpha.
        return sp(context).getInt("WaterDegree", 30);
    }

    public static void setWaterDegree(Context context, int value) {
        sp(context).edit().putInt("WaterDegree", value).apply();
    }

    public static int getWaterFontSize(Context context) {
        return sp(context).getInt("WaterFontSize", 40);
    }

    public static void setWaterFontSize(Context context, int value) {
        sp(context).edit().putInt("WaterFontSize", value).apply();
    }

    /**
     * 0..100.
     */
    public static int getWaterAlpha(Context context) {
        return sp(context).getInt("WaterAlpha", 100);
    }

    public static void setWaterAlpha(Context context, int value) {
        sp(context).edit().putInt("WaterAlpha", value).apply();
    }

    public static int getWaterColor(Context context) {
        // The colour is kept as one packed ARGB int and defaults to Color.RED.
        return sp(context).getInt("WaterColor", Color.RED);
    }

    public static void setWaterColor(Context context, int value) {
        sp(context).edit().putInt("WaterColor", value).apply();
    }
}
