// Stand-in for the outside screen-capture library (a device service that can't be had here): it
// draws what this app has on screen, every visible window root view (found through the framework's
// WindowManagerGlobal by reflection) at its window position, into a screen-sized bitmap and hands it
// to OnCutListener on the main thread. The region picker of cutRect is not rebuilt: cutRect
// captures the full screen the same way.
package com.brabevel.yyscreencutlibrary.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.List;

public class YYScreenCutSDK {
    private static final YYScreenCutSDK ourInstance = new YYScreenCutSDK();

    public static YYScreenCutSDK getInstance() {
        return ourInstance;
    }

    private YYScreenCutSDK() {
    }

    public interface OnCutListener {
        void result(boolean success, Bitmap bitmap);
    }

    public void cutFull(final Context context, final OnCutListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = capture(context);
                listener.result(bitmap != null, bitmap);
            }
        });
    }

    /**
     * The second argument (always null at the call sites) is not used; the whole screen is taken.
     */
    public void cutRect(Context context, Object unused, OnCutListener listener) {
        cutFull(context, listener);
    }

    /**
     * Returns the screen picture, or null when no window could be drawn.
     */
    private Bitmap capture(Context context) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);

            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            Field viewsField = globalClass.getDeclaredField("mViews");
            viewsField.setAccessible(true);
            List<?> views = (List<?>) viewsField.get(global);

            Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLACK);
            int drawn = 0;
            int[] location = new int[2];
            for (Object item : views) {
                View view = (View) item;
                if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
                    continue;
                }
                view.getLocationOnScreen(location);
                canvas.save();
                canvas.translate(location[0], location[1]);
                view.draw(canvas);
                canvas.restore();
                drawn++;
            }
            if (drawn == 0) {
                bitmap.recycle();
                return null;
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
