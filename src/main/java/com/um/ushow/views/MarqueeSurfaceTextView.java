/*
 * Scrolls one line of text from right to left by driving its own redraws. Each draw moves the text
 * 3 px left and schedules the next frame 30 ms later, which is about 100 px per second. The text
 * wraps back to the right edge once it has fully left on the left side. Pausing stops the
 * rescheduling, and unpausing restarts it through invalidate.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 全站消息跑马灯：文字从右向左滚动 */
public class MarqueeSurfaceTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private boolean paused;
    private float offset;

    public MarqueeSurfaceTextView(Context context) {
        this(context, null);
    }

    public MarqueeSurfaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28);
        paint.setColor(0xFFFFFFFF);
    }

    public void setMarqueeText(CharSequence text) {
        this.text = text == null ? "" : text;
        // Starts the text at the right edge; before layout the width is 0, so the text starts at
        // the left edge.
        offset = getWidth();
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    public void setShadow(int radius, int dx, int dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    public void setTextColorValue(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String s = text.toString();
        // The baseline centres the text vertically: ascent is negative, so (height − ascent −
        // descent) / 2 puts the glyph box in the middle.
        canvas.drawText(s, offset, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
        if (!paused) {
            offset -= 3;
            // Wraps once the text's right end has passed x = 0.
            if (offset < -paint.measureText(s)) {
                offset = getWidth();
            }
            postInvalidateDelayed(30);
        }
    }
}
