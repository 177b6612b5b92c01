package com.ixbenex.xuninstalllist.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

/**
 * A transparent background that repeats the label lines over its whole area, turned by the given
 * degrees (counter-clockwise), in the given font size (sp) and colour.
 */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degrees;

    public WaterMarkBg(Context context, List<String> labels, int degrees, int fontSize) {
        this.labels = labels;
        this.degrees = degrees;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics()));
    }

    public void setFontColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float textSize = paint.getTextSize();
        if (textSize <= 0 || labels.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.width();
        float height = bounds.height();

        // One tile is the label lines stacked; tiles are spaced by the widest line plus a gap.
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float maxWidth = 0;
        for (String label : labels) {
            maxWidth = Math.max(maxWidth, paint.measureText(label));
        }
        float gap = textSize * 2;
        float stepX = maxWidth + gap;
        float stepY = lineHeight * labels.size() + gap;

        // The rotated grid has to cover the bounds at any angle, so it spans the diagonal.
        float half = (float) Math.sqrt(width * width + height * height) / 2;

        canvas.save();
        canvas.translate(bounds.left + width / 2, bounds.top + height / 2);
        canvas.rotate(-degrees);
        for (float y = -half; y < half; y += stepY) {
            for (float x = -half; x < half; x += stepX) {
                float lineY = y - fm.ascent;
                for (String label : labels) {
                    canvas.drawText(label, x, lineY, paint);
                    lineY += lineHeight;
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
