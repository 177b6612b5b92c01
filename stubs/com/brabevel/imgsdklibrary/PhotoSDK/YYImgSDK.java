// Replacement for the outside picture-picker library (imgsdklibrary): lists the .png/.jpg/.jpeg
// files found under external storage (a few folders deep), newest first, in a dialog; a tap picks one.
package com.brabevel.imgsdklibrary.PhotoSDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.brabevel.imgsdklibrary.data.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YYImgSDK {

    private static final YYImgSDK sInstance = new YYImgSDK();
    private static final int MAX_DEPTH = 5;

    // Shows the dialog, so it must be an activity context.
    private Context mContext;

    public interface OnPicListener {
        void result(boolean isOk, String err, List<ImageBean> imageBeanList);
    }

    public static YYImgSDK getInstance(Context context) {
        sInstance.mContext = context;
        return sInstance;
    }

    // Only single selection is offered (the callers pass maxCount 1).
    public void chosePic(String s, boolean b, int maxCount, final OnPicListener listener) {
        final List<File> images = new ArrayList<>();
        findImages(Environment.getExternalStorageDirectory(), 0, images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        String[] names = new String[images.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = images.get(i).getName();
        }
        new AlertDialog.Builder(mContext)
                .setTitle(images.isEmpty() ? "没有找到图片" : "请选择图片")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ImageBean> list = new ArrayList<>();
                        list.add(new ImageBean(images.get(which).getAbsolutePath()));
                        listener.result(true, "", list);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(false, "取消", new ArrayList<ImageBean>());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.result(false, "取消", new ArrayList<ImageBean>());
                    }
                })
                .show();
    }

    private void findImages(File dir, int depth, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    findImages(file, depth + 1, images);
                }
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                images.add(file);
            }
        }
    }
}
