/*
 * Singleton front for the accessibility service. init stores the context and whatever
 * Accessibility.getInstance() returns at that moment, and performAction and waitTextAndClick
 * forward to it or return false when it is null. Because the instance is captured once, init has
 * to run after the service has connected for forwarding to work. checkAs reports whether the
 * system lists this app's service as enabled, and openAs opens the system accessibility settings
 * so the user can turn it on.
 */
package com.ixbenex.xuninstalllist.AsSDK;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.ixbenex.xuninstalllist.App.AutoThread;

import java.util.List;

public class AsSDK {
    private Intent mIntent;
    private static final AsSDK ourInstance = new AsSDK();
    Context mContext;
    private Accessibility mAccessibility;
    private Thread mThread;

    public static AsSDK getInstance() {
        return ourInstance;
    }

    private AsSDK() {

    }

    public void init(Context context) {

        this.mContext = context;
        // Captured once; a later reconnect of the service is picked up only by calling init again.
        mAccessibility = Accessibility.getInstance();

    }

    public boolean checkAs(Context mContext) {
        // Enabled services are matched by an id containing this package name followed by
        // "/.AsSDK.Accessibility".
        String prefString = mContext.getPackageName() + "/.AsSDK.Accessibility";
        boolean isEnable = false;
        AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Only services registered with generic feedback are listed here.
        List<AccessibilityServiceInfo> services = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo d : services) {
            String id = d.getId();
            Log.d("AsSDK", id);
            if (id.contains(prefString)) {
                isEnable = true;
                break;
            }
        }
        return isEnable;
    }

    public void openAs(Context mContext) {

        try {
            mIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // NEW_TASK lets the settings screen be started from a non-Activity context.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean performAction(Accessibility.ActionType type) {
        if (mAccessibility == null) {
            return false;
        }
        return mAccessibility.performAction(type);
    }

    public boolean waitTextAndClick(AutoThread mAutoThread, String text, int time) {
        if (mAccessibility == null) {
            return false;
        }
        return mAccessibility.waitTextAndClick(mAutoThread, text, time);
    }

}
