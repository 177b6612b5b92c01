// Replacement for the outside file-picker library (yyfilepickerlibrary): a small folder browser
// dialog starting at external storage; tapping a folder enters it, "选择" picks the current one.
package com.brabevel.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YYPickSDK {

    private static final YYPickSDK sInstance = new YYPickSDK();

    // Shows the dialogs, so it must be an activity context.
    private Context mContext;

    public interface OnFolderListener {
        void result(boolean isSuccess, String name, String path);
    }

    public static YYPickSDK getInstance(Context context) {
        sInstance.mContext = context;
        return sInstance;
    }

    public void choseFolder(OnFolderListener listener) {
        showFolder(Environment.getExternalStorageDirectory(), listener);
    }

    private void showFolder(final File dir, final OnFolderListener listener) {
        final List<File> folders = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                }
            }
        }
        Collections.sort(folders);
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = folders.get(i).getName();
        }
        new AlertDialog.Builder(mContext)
                .setTitle(dir.getAbsolutePath())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFolder(folders.get(which), listener);
                    }
                })
                .setPositiveButton("选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true, dir.getName(), dir.getAbsolutePath());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(false, "", "");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.result(false, "", "");
                    }
                })
                .show();
    }
}
