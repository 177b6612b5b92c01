// Stand-in for the outside permission library: checks the overlay and storage permissions with the
// platform's own calls (Settings.canDrawOverlays, checkSelfPermission), opens the system overlay
// settings screen, and hands storage requests to ActivityCompat.requestPermissions.
package com.brabevel.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class YYPerUtils {

    private static final int REQUEST_SD = 3001;
    private static final String[] SD_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static Context mContext;

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Overlay ("draw over other apps") permission.
     */
    public static boolean hasOp() {
        return Settings.canDrawOverlays(mContext);
    }

    /**
     * Opens the system screen where the user grants the overlay permission to this package.
     */
    public static void openOp() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Background pop-up permission. Stock Android has no such separate check (it is a vendor
     * setting), so the answer is what the overlay permission says.
     */
    public static boolean hasBgOp() {
        return hasOp();
    }

    /**
     * Storage permission: both the read and the write permission are granted.
     */
    public static boolean hasSD() {
        for (String permission : SD_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Answers true at once when storage is granted. Otherwise, from an Activity, the system
     * request is shown, and the answer is false with the reason (the caller acts again on its
     * next tap, once the user has granted it).
     */
    public static void sdThree(Context context, String reason, OnPerListener listener) {
        if (hasSD()) {
            listener.result(true, "");
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, SD_PERMISSIONS, REQUEST_SD);
        }
        listener.result(false, reason);
    }

    /**
     * Same request as sdThree.
     */
    public static void sdMIThree(Context context, String reason, OnPerListener listener) {
        sdThree(context, reason, listener);
    }
}
