/*
 * Draws a filled, anti-aliased circle behind ordinary TextView text. onDraw paints the circle
 * first and then lets TextView draw the text on top. The circle's color is held in circlePaint
 * rather than in a background drawable, because setBackgroundColor is overridden to recolor that
 * paint.
 */
package com.ai.carcorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形背景的 TextView：文字居中，setBackgroundColor 设置圆的颜色。
 * 布局里用颜色写的 android:background 也当作圆的颜色。
 */
public class CircleTextView extends TextView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // A plain color background would otherwise fill the whole rectangle, so its color moves to
        // the paint and the drawable is removed. Any other kind of background is kept.
        if (getBackground() instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) getBackground()).getColor());
            setBackground(null);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        // Only the paint changed, so the view must be invalidated for the new color to be drawn.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 120x80 view gets a circle of radius 40 centred
        // at (60, 40).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
