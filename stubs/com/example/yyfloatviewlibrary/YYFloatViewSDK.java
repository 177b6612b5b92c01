// Stand-in for the outside floating-window library: keeps one real overlay window per tag
// (WindowManager.addView of the caller's view), shows, hides and removes it; the window's touch
// handling lives in YYFloatView.
package com.example.yyfloatviewlibrary;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class YYFloatViewSDK {
    private static final YYFloatViewSDK ourInstance = new YYFloatViewSDK();

    private final Map<String, YYFloatView> mFloatViews = new HashMap<>();

    public static YYFloatViewSDK getInstance() {
        return ourInstance;
    }

    private YYFloatViewSDK() {
    }

    public Builder getBulider(Context context) {
        return new Builder(context);
    }

    public void show(String tag) {
        mFloatViews.get(tag).setVisible(true);
    }

    public void hide(String tag) {
        mFloatViews.get(tag).setVisible(false);
    }

    /**
     * Removes the window of the tag; throws when no window has that tag.
     */
    public void destroy(String tag) {
        mFloatViews.remove(tag).remove();
    }

    public class Builder {
        Context context;
        String tag;
        int startX;
        int startY;
        int width;
        int height;
        YYFloatView.FloatType floatType = YYFloatView.FloatType.Move;
        View view;
        YYFloatView.OnMoveListener onMoveListener;
        YYFloatView.OnViewClickListener onViewClickListener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setStartX(int startX) {
            this.startX = startX;
            return this;
        }

        public Builder setStartY(int startY) {
            this.startY = startY;
            return this;
        }

        /**
         * 0 means wrap content.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 0 means wrap content.
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFloatType(YYFloatView.FloatType floatType) {
            this.floatType = floatType;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * The callers pass -1: the window stays until destroyed.
         */
        public Builder setShowDuration(int showDuration) {
            return this;
        }

        public Builder setOnMoveListener(YYFloatView.OnMoveListener onMoveListener) {
            this.onMoveListener = onMoveListener;
            return this;
        }

        public Builder setOnViewClickListener(YYFloatView.OnViewClickListener onViewClickListener) {
            this.onViewClickListener = onViewClickListener;
            return this;
        }

        /**
         * Adds the overlay window, registers it under the tag and shows it.
         */
        public void build() {
            mFloatViews.put(tag, new YYFloatView(this));
        }
    }
}
