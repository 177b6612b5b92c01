package com.ixbenex.xuninstalllist.AD;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The ad stand-in: no ad network here. showAD answers at once that no ad was watched. It also
 * holds the app's constants (pages host, version tag, file prefix) and the network check.
 */
public class ADSDK {
    private static final ADSDK ourInstance = new ADSDK();

    /**
     * When true, ads are skipped and OCR has no daily limit.
     */
    public static boolean mIsGDT = false;
    /**
     * Where the privacy and service pages live: they ship in assets.
     */
    public static String HOST = "file:///android_asset";
    /**
     * Version tag; a tag starting with "HW" makes AutoThread look for "卸载" instead of "确定".
     */
    public static String nowCheckVersion = "V1";
    /**
     * Prefix of the app's own files (the OCR counter file).
     */
    public static String appFlag = "xuninstall_";

    public static ADSDK getInstance() {
        return ourInstance;
    }

    private ADSDK() {
    }

    /**
     * No ad network to set up.
     */
    public void init(Context context) {
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * No ad network: answers at once that the ad was not watched.
     */
    public void showAD(Context context, boolean b, OnADFinishListener listener) {
        listener.result(false);
    }

    public interface OnADFinishListener {
        void result(boolean isFinish);
    }
}
