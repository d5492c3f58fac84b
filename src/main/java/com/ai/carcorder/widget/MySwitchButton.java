/*
 * Draws an on/off switch from three drawables turned into bitmaps once at construction: an off
 * track, an on track and a thumb. State is held in checked, lastChecked and the thumb's x position
 * mSwitchLeft, and clicks, drags and setSwitchButtonSelect all write these. A touch that moves
 * more than 5 pixels in total is treated as a drag and snapped to the nearer end on release. A
 * smaller touch is left to the click listener, which flips the state. Clicks and drags notify the
 * listener only when the state differs from lastChecked, while setSwitchButtonSelect notifies on
 * every call.
 */
package com.ai.carcorder.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ai.carcorder.R;

public class MySwitchButton extends View {
    private Bitmap mOffBitmap;
    private Bitmap mOnBitmap;
    private Bitmap mSwitchBitmap;
    private int mSwitchWidths; // 滑动距离
    private int mMoveDistance = 0;

    /**
     * Set on each ACTION_UP from the drag distance, and read by the click listener that the same
     * release triggers.
     */
    private boolean clickEnabled = true;

    // 判断开关是否关闭
    private boolean checked;

    private OnSelectedChangeListener mListener;

    public interface OnSelectedChangeListener {
        void onSelectedChanged(boolean isChecked);
    }

    public MySwitchButton(Context context) {
        super(context);
        init();
    }

    public MySwitchButton(Context context, AttributeSet attr) {
        super(context, attr);
        init();

    }

    public MySwitchButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        Drawable offDrawable = getResources().getDrawable(R.drawable.shape_switch_bg_normal);
        Drawable onDrawable = getResources().getDrawable(R.drawable.shape_switch_bg_select);
        Drawable switchDrawable = getResources().getDrawable(R.drawable.shape_switch_cycle);
        mOffBitmap = drawableToBitmap(offDrawable);
        mOnBitmap = drawableToBitmap(onDrawable);
        mSwitchBitmap = drawableToBitmap(switchDrawable);
        // Thumb travel is the track width minus the thumb width minus 2. For example, 100 - 50 - 2
        // = 48.
        mSwitchWidths = mOffBitmap.getWidth() - mSwitchBitmap.getWidth() - 2;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    // A click moves the thumb to x 2 when turning off or to the full travel when
                    // turning on, then notifies only if the state changed.
                    if (checked) {
                        checked = false;
                        mSwitchLeft = 2;
                    } else {
                        checked = true;
                        mSwitchLeft = mSwitchWidths;
                    }
                    invalidate();
                    if (lastChecked != checked) {
                        if (mListener != null) {
                            mListener.onSelectedChanged(checked);
                        }
                    }
                    lastChecked = checked;
                }
            }
        });
    }

    /**
     * The drawable needs a positive intrinsic width and height for Bitmap.createBitmap; opaque
     * drawables use the smaller RGB_565 format.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // 获取 drawable 长宽
        int width = drawable.getIntrinsicWidth();
        int heigh = drawable.getIntrinsicHeight();
        // 获取drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, heigh, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, heigh);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs, so the view is always exactly the size of the off track.
        setMeasuredDimension(mOffBitmap.getWidth(), mOffBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 判断开关状态，是否选中
        if (checked) {
            canvas.drawBitmap(mOnBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mOffBitmap, 0, 0, null);
        }
        // The thumb is drawn at its current x over whichever track matches checked.
        canvas.drawBitmap(mSwitchBitmap, mSwitchLeft, 0, null);
    }

    public void setOnSelectedChangeListener(final OnSelectedChangeListener listtener) {
        mListener = listtener;
    }

    /**
     * Notifies the listener on every call, even when the state is unchanged, then syncs
     * lastChecked so the next click or drag compares against it.
     */
    public void setSwitchButtonSelect(boolean select) {
        if (select) {
            mSwitchLeft = mSwitchWidths;
        } else {
            mSwitchLeft = 0;
        }
        if (mListener != null) {
            mListener.onSelectedChanged(select);
        }
        checked = select;
        lastChecked = select;
        invalidate();
    }

    private boolean lastChecked;

    // 滑块坐标
    private int mSwitchLeft;

    // 上次触摸点的横坐标
    private int downX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only the start x is recorded here; the movement total is reset on ACTION_UP
                // instead.
                downX = (int) event.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int curX = (int) event.getX();
                // deltaX is relative to the previous event, because downX moves to curX after each
                // step.
                int deltaX = curX - downX;
                mMoveDistance += Math.abs(deltaX); // 判断是否单纯点击事件

                mSwitchLeft += deltaX;// 每次加上滑动的距离

                // 不可超出边界
                if (mSwitchLeft < 0) {
                    mSwitchLeft = 0;
                } else if (mSwitchLeft > mSwitchWidths) {
                    mSwitchLeft = mSwitchWidths;
                }
                invalidate();
                downX = curX;
            }
            break;
            case MotionEvent.ACTION_UP: {
                // More than 5 px of accumulated movement counts as a drag. Setting clickEnabled
                // here, before super.onTouchEvent, decides whether the click listener acts on this
                // release.
                if (mMoveDistance > 5) {
                    clickEnabled = false;
                } else {
                    clickEnabled = true;
                }
                mMoveDistance = 0;// 清除累计滑动距离
                if (clickEnabled == false) {
                    // Snaps to the nearer end. With a travel of 48 the midpoint is 24, so x 23
                    // turns the switch off and x 24 turns it on.
                    int centerX = mSwitchWidths / 2;
                    if (mSwitchLeft < centerX) {
                        mSwitchLeft = 0;
                        checked = false;
                    } else {
                        mSwitchLeft = mSwitchWidths;
                        checked = true;
                    }
                    if (lastChecked != checked) {
                        if (mListener != null) {
                            mListener.onSelectedChanged(checked);
                        }
                    }
                    lastChecked = checked;
                    invalidate();
                }
            }
            break;
            default:
                break;
        }
        // The superclass handling is what fires the click listener.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once this view handles an event, the parent is asked not to intercept later ones, so a
        // scrolling container does not take over a drag.
        boolean flag = super.dispatchTouchEvent(ev);
        if (flag)
            getParent().requestDisallowInterceptTouchEvent(true);
        return flag;
    }
}
