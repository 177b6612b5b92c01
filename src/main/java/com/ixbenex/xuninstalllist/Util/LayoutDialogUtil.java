package com.ixbenex.xuninstalllist.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class LayoutDialogUtil {

    public interface OnResultClickListener {
        void result(boolean isSure);
    }

    /**
     * A confirm dialog with a cancel and a sure button: sure answers true, cancel answers false.
     * cancelable: back closes it; cancelOutside: a touch outside closes it. From a context that is
     * not an Activity it opens as an overlay window.
     */
    public static void showSureDialog(Context context, String title, String msg, boolean cancelable,
                                      boolean cancelOutside, String cancelText, String sureText,
                                      final OnResultClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.result(true);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.result(false);
                    }
                })
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        if (!(context instanceof Activity)) {
            setSystemType(dialog.getWindow());
        }
        dialog.show();
    }

    /**
     * Creates and shows an overlay-window dialog with the layout as its content.
     */
    public static Dialog createSysDialog(Context context, int layoutResId) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(layoutResId);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setSystemType(window);
        dialog.show();
        return dialog;
    }

    private static void setSystemType(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
    }
}
