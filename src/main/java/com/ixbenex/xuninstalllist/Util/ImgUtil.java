package com.ixbenex.xuninstalllist.Util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ixbenex.xuninstalllist.AD.MyApp;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtil {

    /**
     * Writes the bitmap to the file as PNG, replacing what was there.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A copy turned by the given degrees; null in, null out.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves "&lt;name&gt;.png" into the app's files folder and returns its absolute path.
     */
    public static String saveBitmapToAPPFile(Bitmap bitmap, String name) {
        File file = new File(MyApp.getContext().getFilesDir(), name + ".png");
        saveBitmapToFile(bitmap, file);
        return file.getAbsolutePath();
    }
}
