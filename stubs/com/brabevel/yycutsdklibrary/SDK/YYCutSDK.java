// Replacement for the outside crop library (yycutsdklibrary): cut() shows the picture in a dialog
// over which the user drags a rectangle (press = one corner, release = the other, drawn as a frame).
// "确定" hands back that area of the full-size picture, or the whole picture when nothing was
// marked; "取消" or back answers false. From a context that is not an Activity the dialog opens as
// an overlay window. Only CutShape.Rect exists.
package com.brabevel.yycutsdklibrary.SDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class YYCutSDK {

    private final Context mContext;

    private YYCutSDK(Context context) {
        mContext = context;
    }

    public enum CutShape {
        Rect
    }

    public interface OnYYCutListener {
        void result(boolean success, String msg, Bitmap mCutBitmap);
    }

    /**
     * One per call, so no caller's Activity is kept after its crop.
     */
    public static YYCutSDK getInstance(Context context) {
        return new YYCutSDK(context);
    }

    public void cut(String imgPath, boolean b, CutShape shape, final OnYYCutListener l) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            l.result(false, "无法读取图片: " + imgPath, null);
            return;
        }
        final CropView cropView = new CropView(mContext, bitmap);
        AlertDialog dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle("拖动选择裁剪区域")
                .setView(cropView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.result(true, "", cropView.crop());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.result(false, "取消", null);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        l.result(false, "取消", null);
                    }
                })
                .create();
        if (!(mContext instanceof Activity)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
    }

    /**
     * The picture fitted into the view, and the marked rectangle in view coordinates.
     */
    private static class CropView extends View {
        private final Bitmap mBitmap;
        private final Matrix mMatrix = new Matrix();
        private final Paint mFrame = new Paint();
        private RectF mMark;
        private float mStartX, mStartY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            mFrame.setStyle(Paint.Style.STROKE);
            mFrame.setStrokeWidth(4);
            mFrame.setColor(Color.RED);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, resolveSize(width * mBitmap.getHeight() / mBitmap.getWidth(), heightMeasureSpec));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
            if (mMark != null) {
                canvas.drawRect(mMark, mFrame);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mStartX = event.getX();
                mStartY = event.getY();
            }
            mMark = new RectF(Math.min(mStartX, event.getX()), Math.min(mStartY, event.getY()),
                    Math.max(mStartX, event.getX()), Math.max(mStartY, event.getY()));
            invalidate();
            return true;
        }

        /**
         * The marked area mapped back onto the full-size picture and kept inside it.
         */
        Bitmap crop() {
            if (mMark == null) {
                return mBitmap;
            }
            Matrix inverse = new Matrix();
            mMatrix.invert(inverse);
            RectF area = new RectF(mMark);
            inverse.mapRect(area);
            if (!area.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
                return mBitmap;
            }
            int left = (int) area.left;
            int top = (int) area.top;
            int width = Math.max(1, Math.min(Math.round(area.width()), mBitmap.getWidth() - left));
            int height = Math.max(1, Math.min(Math.round(area.height()), mBitmap.getHeight() - top));
            return Bitmap.createBitmap(mBitmap, left, top, width, height);
        }
    }
}
