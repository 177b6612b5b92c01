// Stand-in for the outside crop library (yycutsdklibrary): the crop UI is not rebuilt; cut()
// decodes the picture and hands it back cut to the whole rect.
package com.brabevel.yycutsdklibrary.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class YYCutSDK {

    private static final YYCutSDK sInstance = new YYCutSDK();

    public enum CutShape {
        Rect
    }

    public interface OnYYCutListener {
        void result(boolean success, String msg, Bitmap mCutBitmap);
    }

    // No UI is shown, so the context is not needed.
    public static YYCutSDK getInstance(Context context) {
        return sInstance;
    }

    public void cut(String imgPath, boolean b, CutShape shape, OnYYCutListener l) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            l.result(false, "无法读取图片: " + imgPath, null);
        } else {
            l.result(true, "", bitmap);
        }
    }
}
