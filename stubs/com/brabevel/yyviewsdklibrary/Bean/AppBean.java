/*
 * The project's stand-in for the outside library class AppBean: one installed app as
 * YYSDK.getAllApp reads it from the PackageManager (label, package name, icon).
 */
package com.brabevel.yyviewsdklibrary.Bean;

import android.graphics.drawable.Drawable;

public class AppBean {
    private final String appName;
    private final String packageName;
    private final Drawable appIcon;

    public AppBean(String appName, String packageName, Drawable appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
