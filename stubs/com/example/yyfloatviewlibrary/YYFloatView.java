// Stand-in for the outside floating-window library: one overlay window (TYPE_APPLICATION_OVERLAY)
// holding the caller's view. A drag moves it (Move, Slid; Slid snaps to the nearer side on release)
// and hands the new position to OnMoveListener; a tap hands the tag and view to OnViewClickListener.
package com.example.yyfloatviewlibrary;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class YYFloatView implements View.OnTouchListener {

    public enum FloatType {
        Move, Stop, Slid
    }

    public interface OnMoveListener {
        void onMove(int x, int y);
    }

    public interface OnViewClickListener {
        void onClick(String tag, View view);
    }

    private final String mTag;
    private final View mView;
    private final FloatType mFloatType;
    private final OnMoveListener mOnMoveListener;
    private final OnViewClickListener mOnViewClickListener;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final int mTouchSlop;

    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;
    private boolean mDragging;

    YYFloatView(YYFloatViewSDK.Builder builder) {
        mTag = builder.tag;
        mView = builder.view;
        mFloatType = builder.floatType;
        mOnMoveListener = builder.onMoveListener;
        mOnViewClickListener = builder.onViewClickListener;
        mWindowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(builder.context).getScaledTouchSlop();

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams = new WindowManager.LayoutParams(
                builder.width > 0 ? builder.width : WindowManager.LayoutParams.WRAP_CONTENT,
                builder.height > 0 ? builder.height : WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mParams.x = builder.startX;
        mParams.y = builder.startY;

        mView.setOnTouchListener(this);
        mWindowManager.addView(mView, mParams);
    }

    void setVisible(boolean visible) {
        mView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void remove() {
        mWindowManager.removeView(mView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mParams.x;
                mDownY = mParams.y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownRawX);
                int dy = (int) (event.getRawY() - mDownRawY);
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && mFloatType != FloatType.Stop) {
                    mParams.x = mDownX + dx;
                    mParams.y = mDownY + dy;
                    mWindowManager.updateViewLayout(mView, mParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    mOnViewClickListener.onClick(mTag, mView);
                } else if (mFloatType != FloatType.Stop) {
                    if (mFloatType == FloatType.Slid) {
                        int screenWidth = mView.getResources().getDisplayMetrics().widthPixels;
                        mParams.x = mParams.x + mView.getWidth() / 2 < screenWidth / 2
                                ? 0 : screenWidth - mView.getWidth();
                        mWindowManager.updateViewLayout(mView, mParams);
                    }
                    mOnMoveListener.onMove(mParams.x, mParams.y);
                }
                break;
        }
        return true;
    }
}
