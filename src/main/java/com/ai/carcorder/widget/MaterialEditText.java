/*
 * Draws a text field with a floating label above the text, a thin underline below it and an
 * optional length counter, all painted onto the canvas in onDraw. initAttributes reads the styled
 * attributes once, adds padding for the label and line, creates the paints and sets up a 0-to-255
 * animator whose value drives both the label's alpha and its vertical scale. A text watcher and a
 * focus listener update the paint colours, the over-limit flag and the animator direction, and
 * onDraw reads that shared state on every frame. The counter is drawn only when the over-limit
 * flag is set and a maximum is configured.
 */
package com.ai.carcorder.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.ai.carcorder.R;

@SuppressLint("AppCompatCustomView")
public class MaterialEditText extends EditText {

    /**
     * A maxLength of -1 means no limit; the text watcher refreshes currentLength only when a limit
     * is set.
     */
    @SuppressWarnings("unused")
    private int currentLength, maxLength;
    private int focusColor, errorColor;
    private int normalLineColor;
    /**
     * hintOffset is the extra top padding for the label. counterOffset is added to the bottom
     * padding and is the counter's baseline distance below the line; it is negative whenever the
     * text height is under 20dp.
     */
    private int hintOffset, counterOffset;
    private int lineY;
    /**
     * Starts from the met_overLimit attribute and is recomputed after every text change.
     */
    private boolean overLimit;
    private float textScale;
    private float hintAlpha = 0;
    /**
     * True once the label animation has run forward, so the watcher neither restarts it nor
     * reverses it twice.
     */
    private boolean animating = false;
    private String hint;
    private StringBuffer counterText;
    private Paint strokePaint;
    private TextPaint hintPaint, counterPaint;

    ValueAnimator animator;

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet set) {
        // With no attributes, none of the paints, offsets, animator or listeners below are
        // created.
        if (set == null) {
            return;
        }

        TypedArray styledAttrs = getContext().obtainStyledAttributes(set, R.styleable.MaterialEditText);

        maxLength = styledAttrs.getInteger(R.styleable.MaterialEditText_met_maxCharacters, -1);
        overLimit = styledAttrs.getBoolean(R.styleable.MaterialEditText_met_overLimit, false);
        normalLineColor = styledAttrs.getColor(R.styleable.MaterialEditText_met_baseColor, getContext().getResources().getColor(R.color.gray999));
        focusColor = styledAttrs.getColor(R.styleable.MaterialEditText_met_focusColor, getContext().getResources().getColor(R.color.gray_middle));
        hint = styledAttrs.getString(R.styleable.MaterialEditText_met_floatingLabelText);
        if(hint == null) hint = "";
        errorColor = styledAttrs.getColor(R.styleable.MaterialEditText_met_overColor, Color.RED);

        styledAttrs.recycle();

        counterText = new StringBuffer();
        strokePaint = new Paint();
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(dpToPx(0.35f));
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize(spToPx(14.5f));
        hintPaint.setColor(focusColor);

        counterPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        counterPaint.setTextSize(spToPx(14.5f));
        counterPaint.setColor(Color.LTGRAY);

        // The top padding equals the label's text height plus 1dp, so the label has room above the
        // edited text.
        hintOffset = (int) textHeight(hintPaint) + dpToPx(1f);
        counterOffset = (int) (textHeight(hintPaint)) - dpToPx(20f);

        updatePadding();

        // Playing forward fades the label in and shrinks its offset scale; reverse() fades it out
        // and grows the scale back.
        animator = ValueAnimator.ofFloat(0f, 255f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hintAlpha = (Float) animation.getAnimatedValue();
                // Maps alpha 0..255 to a scale of 2.0..1.5, because 0.0019607844 is 1/510. At 0
                // the hint's offset below the top is doubled; at 255 it is 1.5 times. Before the
                // first update the scale is 0, but the hint is also fully transparent then.
                textScale = (float) (-0.0019607844f * hintAlpha + 2.0);
                invalidate();
            }
        });

        setupListeners();
        setHintTextColor(Color.LTGRAY);
        setGravity(4);
    }

    @SuppressWarnings("deprecation")
    private void setupListeners() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rebuilds the counter in place. For example, 12 characters with a limit of 10
                // gives 12 / 10, and the line and counter switch to the error colour.
                if (maxLength != -1) {
                    counterText.delete(0, counterText.length());
                    currentLength = editable.length();
                    counterText.append(currentLength).append(" / ").append(maxLength);
                    if (currentLength > maxLength) {
                        strokePaint.setColor(errorColor);
                        counterPaint.setColor(errorColor);
                    } else {
                        strokePaint.setColor(normalLineColor);
                        counterPaint.setColor(Color.LTGRAY);
                    }
                }

                if (editable.length() > maxLength) {
                    overLimit = true;
                } else {
                    overLimit = false;
                }

                // Only a focused field animates. Clearing the text reverses the label and typing
                // into an empty field starts it, while the flag keeps each transition from
                // repeating.
                if (editable.length() == 0 && animating && isFocused()) {
                    animator.reverse();
                    animating = false;
                } else if (editable.length() != 0 && !animating && isFocused()) {
                    animator.start();
                    animating = true;
                }
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus thickens the line and restores the error or normal colours from
                // the last counted length. It then plays the label forward even when the field is
                // empty.
                if (hasFocus) {
                    strokePaint.setStrokeWidth(dpToPx(0.75f));
                    hintPaint.setColor(focusColor);

                    if (currentLength > maxLength && maxLength != -1) {
                        strokePaint.setColor(errorColor);
                        counterPaint.setColor(errorColor);
                    } else {
                        strokePaint.setColor(normalLineColor);
                        counterPaint.setColor(Color.LTGRAY);
                    }

                    animator.start();
                    animating = true;
                } else {
                    // Losing focus greys the label and line but leaves the animator where it is,
                    // so a visible label stays visible.
                    hintPaint.setColor(Color.LTGRAY);
                    strokePaint.setColor(Color.LTGRAY);
                    strokePaint.setStrokeWidth(dpToPx(0.35f));
                }
            }
        });
    }

    private float spToPx(float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Font ascent is negative, so this is its size plus the gap between descent and bottom.
     */
    private float textHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (metrics.bottom - metrics.descent) - metrics.ascent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The background is cleared on each size change, so only the line drawn in onDraw marks
        // the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(null);
        else
            setBackgroundDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Positions are offset by the scroll values so the decorations stay in place while the
        // text scrolls; the line sits 5dp below the content area.
        lineY = getScrollY() + getHeight() - getPaddingBottom() + dpToPx(5);
        hintPaint.setAlpha((int) hintAlpha);
        // As the animation runs forward, the baseline moves from twice to 1.5 times (hintOffset -
        // 4dp) below the top.
        canvas.drawText(hint, getScrollX(), getScrollY() + (hintOffset - dpToPx(4)) * textScale, hintPaint);
        canvas.drawRect(getScrollX(), lineY, (getScrollX() + getWidth()) - getPaddingRight(), lineY + dpToPx(0.8f), strokePaint);

        if (overLimit && maxLength != -1) {
            // Right-aligns the counter with the line's end by subtracting the counter's measured
            // width.
            canvas.drawText(counterText.toString(), (getScrollX() + getWidth() - getPaddingRight()) - measureTextWidth(counterText.toString(), counterPaint), lineY + counterOffset, counterPaint);
        }

        // Drawn last, so the edited text paints over the label and line.
        super.onDraw(canvas);
    }

    private int measureTextWidth(String text, TextPaint textPaint) {
        return (int) textPaint.measureText(text);
    }

    private int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    private void updatePadding() {
        // Adds to the current padding through super.setPadding, so the 5dp below the content
        // matches the line position used in onDraw.
        super.setPadding(getPaddingLeft(), getPaddingTop() + hintOffset, getPaddingRight(), getPaddingBottom() + counterOffset + dpToPx(5));
    }

}
