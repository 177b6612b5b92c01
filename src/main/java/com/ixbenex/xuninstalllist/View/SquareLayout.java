/*
 * Lays out children like a RelativeLayout but measures with the width spec in place of the height
 * spec, so the view takes whatever width it is offered as its height as well and stays square.
 */
package com.ixbenex.xuninstalllist.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the width spec for both sides to keep the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
