/*
 * The project's stand-in for the outside library class ToastUtil: shows a short Toast with the
 * application context kept by YYSDK.init. Callers use worker threads too, so each Toast is posted
 * to the main looper.
 */
package com.brabevel.yyviewsdklibrary.Dialog.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brabevel.yyviewsdklibrary.YYSDK;

public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void success(String msg) {
        show(msg);
    }

    public static void err(String msg) {
        show(msg);
    }

    public static void warning(String msg) {
        show(msg);
    }

    public static void info(String msg) {
        show(msg);
    }

    private static void show(final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(YYSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
