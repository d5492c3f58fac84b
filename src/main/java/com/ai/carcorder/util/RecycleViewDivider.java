/*
 * Draws a line after every visible item of a RecyclerView: below each item when the orientation is
 * LinearLayoutManager.VERTICAL, and to its right otherwise. getItemOffsets reserves dividerSize
 * pixels for that gap and onDraw paints into it. The paint source is the theme's listDivider
 * drawable or a solid colour Paint, depending on the constructor used.
 */
package com.ai.carcorder.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Only the second constructor sets paint and only the first sets divider, so at most one of
     * them is drawn.
     */
    private Paint paint;
    private Drawable divider;
    private int dividerSize;
    private int orientation;
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * 默认分割线：主题的listDivider，粗细为其固有高度（横向列表为固有宽度）
     */
    public RecycleViewDivider(Context context, int orientation) {
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        if (divider != null) {
            // getIntrinsicHeight and getIntrinsicWidth return -1 for a drawable without a natural
            // size, such as a plain colour. max turns that into 0, which leaves no gap and nothing
            // visible.
            dividerSize = Math.max(orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * 自定义分割线：粗细为dividerSize像素，颜色为dividerColor
     */
    public RecycleViewDivider(int orientation, int dividerSize, int dividerColor) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the offset, the last one included; with dividerSize 2, each item is
            // followed by a 2 px gap.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the children are drawn, so the divider sits behind the items, in the
        // gap reserved by getItemOffsets.
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);

        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The band spans the list's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts below the child's bottom margin. For example, a child ending at
            // y=100 with a margin of 4 and dividerSize 2 gets the band from 104 to 106.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Works like drawVertical with x and y swapped: the band starts after the right margin
            // and spans the padded height.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
