/*
 * The project's stand-in for the outside library class YYSDK: keeps the application context,
 * checks the installed package's signing certificate against the SHA-256 digest a SignEnum carries,
 * lists the installed apps from the PackageManager, shows an app picker dialog, and shares the
 * app's own details (name, version, package) or the outside code it declares (its components
 * from other packages, read from its PackageInfo) through the system share chooser.
 */
package com.brabevel.yyviewsdklibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.brabevel.yyviewsdklibrary.Bean.AppBean;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class YYSDK {
    private static final YYSDK INSTANCE = new YYSDK();
    private Context mContext;

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The application context given to init (used by ToastUtil). */
    public Context getContext() {
        return mContext;
    }

    /** True only when a signing certificate of this package has the digest signEnum carries. */
    public boolean isRightSign(SignEnum signEnum) {
        try {
            PackageManager pm = mContext.getPackageManager();
            String pkg = mContext.getPackageName();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                signatures = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null) {
                return false;
            }
            for (Signature signature : signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02X", b));
                }
                if (hex.toString().equals(signEnum.sha256)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Installed apps of the given type, in the PackageManager's order. */
    public static List<AppBean> getAllApp(Context context, APPType type) {
        PackageManager pm = context.getPackageManager();
        List<AppBean> list = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (type == APPType.USER && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            list.add(new AppBean(info.loadLabel(pm).toString(), info.packageName, info.loadIcon(pm)));
        }
        return list;
    }

    /** Shares this app's name, version and package name. */
    public void jumpShareList(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String name = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
            share(context, name, name + " " + info.versionName + "\n" + info.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Shares the list of outside code this app declares: its components' packages not its own. */
    public void jumpShareSDK(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
            TreeSet<String> packages = new TreeSet<>();
            ComponentInfo[][] groups = {info.activities, info.services, info.receivers, info.providers};
            for (ComponentInfo[] group : groups) {
                for (int i = 0; group != null && i < group.length; i++) {
                    String cls = group[i].name;
                    String owner = cls.substring(0, Math.max(cls.lastIndexOf('.'), 0));
                    if (!owner.equals(info.packageName) && !owner.startsWith(info.packageName + ".")) {
                        packages.add(owner);
                    }
                }
            }
            String name = info.applicationInfo.loadLabel(pm).toString();
            StringBuilder text = new StringBuilder(name + " 第三方SDK清单:");
            for (String owner : packages) {
                text.append("\n").append(owner);
            }
            if (packages.isEmpty()) {
                text.append("\n无");
            }
            share(context, name, text.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void share(Context context, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, "分享"));
    }

    /** A list dialog of the user apps; a pick reports (true, app), cancelling reports (false, null). */
    public void choseAPP(Context context, String title, final OnAppChoseListener listener) {
        final List<AppBean> apps = getAllApp(context, APPType.USER);
        String[] names = new String[apps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = apps.get(i).getAppName();
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true, apps.get(which));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.result(false, null);
                    }
                })
                .show();
    }

    /** USER: apps installed by the user (without FLAG_SYSTEM). */
    public enum APPType {
        USER
    }

    public interface OnAppChoseListener {
        void result(boolean isOk, AppBean appBean);
    }
}
