/*
 * Draws a square scan frame with four corner brackets plus a grid, a sweeping gradient line, or
 * both, animated downward forever. onMeasure sizes the view to five sevenths of the smaller screen
 * dimension. onLayout turns that size into the frame rectangle and corner path. onDraw lazily
 * builds the grid path and gradient shaders and starts the animator on its first pass. The
 * animator moves one matrix shared by both gradient shaders and then invalidates, so each frame
 * redraws with the bright band shifted. Paths, shaders and the animator are built once and cached,
 * so the colour and duration setters only matter before the first draw.
 */
package com.zxing.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 自定义扫描框
 */

public final class ViewfinderView extends View {
    private int cornerColor = Color.WHITE;                      //边角颜色
    private Paint cornerPaint;                                  //边角画笔
    private float cornerStrokeWidth = 10f;                      //边角线条的厚度
    private float gridStrokeWidth = 2f;                         //网格线条的厚度
    private int gridCount = 40;                                 //网格个数
    private float cornerRatio = 0.08f;                          //边角占扫描框比例
    /**
     * initCornerPath overwrites this with the frame width times cornerRatio before any use, so
     * this default is never drawn.
     */
    private float cornerLength = 50f;                           //边角线长度,px
    private int frameSize;                                      //扫描框大小
    private Rect frameRect;                                     //扫描框
    private Paint gridPaint;                                    //网格线画笔
    private Paint scanPaint;                                    //扫描线画笔
    private LinearGradient gridGradient;                        //网格渐变shader
    private LinearGradient scanGradient;                        //扫描线渐变shader
    private Matrix gradientMatrix;                              //渐变模具
    private ValueAnimator scanAnimator;                         //扫描动画
    private int scanDuration = 1800;                            //扫描动画的时间
    private int scanColor;                                      //扫描的颜色
    private int scanStyle = 2;                                  //扫描的样式,边界线1,网格2,
    private int screenWidth, screenHeight;                      //屏幕宽高
    private Path cornerPath;                                    //边角Path
    private Path gridPath;                                      //网格Path

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        //网格画笔初始化
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        //扫描线画笔
        scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanPaint.setStyle(Paint.Style.FILL);
        scanColor = Color.parseColor("#006666");                      //设置扫描线默认颜色
        //边缘定位线画笔
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(cornerColor);
        cornerPaint.setStrokeWidth(cornerStrokeWidth);
        cornerPaint.setStyle(Paint.Style.STROKE);

        gradientMatrix = new Matrix();
        // Until the animator's first update, both gradients draw shifted 30 px down.
        gradientMatrix.setTranslate(0, 30);
    }

    /**
     * 设置控件的宽高
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //扫描框大小为屏幕宽高中较小者的5/7
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Example: on a 1080 x 1920 screen, integer division gives 1920*5/7 = 1371 and 1080*5/7 =
        // 771, so frameSize is 771.
        int heightSize = screenHeight * 5 / 7;
        int widthSize = screenWidth * 5 / 7;
        frameSize = heightSize > widthSize ? widthSize : heightSize;
        // The parent's measure specs are overridden, and the view is always square at frameSize.
        setMeasuredDimension(frameSize, frameSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        frameRect = new Rect(0, 0, frameSize, frameSize);
        initCornerPath();
    }

    private void initCornerPath() {
        // The path is built only once; later layouts replace frameRect but keep this path.
        if (cornerPath == null) {
            //边界定位线
            cornerLength = frameRect.width() * cornerRatio;
            cornerPath = new Path();
            //左上角
            cornerPath.moveTo(frameRect.left, frameRect.top + cornerLength);
            cornerPath.lineTo(frameRect.left, frameRect.top);
            cornerPath.lineTo(frameRect.left + cornerLength, frameRect.top);
            //右上角
            cornerPath.moveTo(frameRect.right - cornerLength, frameRect.top);
            cornerPath.lineTo(frameRect.right, frameRect.top);
            cornerPath.lineTo(frameRect.right, frameRect.top + cornerLength);
            //右下角
            cornerPath.moveTo(frameRect.right, frameRect.bottom - cornerLength);
            cornerPath.lineTo(frameRect.right, frameRect.bottom);
            cornerPath.lineTo(frameRect.right - cornerLength, frameRect.bottom);
            //左下角
            cornerPath.moveTo(frameRect.left + cornerLength, frameRect.bottom);
            cornerPath.lineTo(frameRect.left, frameRect.bottom);
            cornerPath.lineTo(frameRect.left, frameRect.bottom - cornerLength);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Nothing can be drawn until the first layout has supplied the frame and the corner path.
        if (frameRect == null || cornerPath == null) {
            return;
        }
        //绘制边缘定位线
        canvas.drawPath(cornerPath, cornerPaint);
        // Java matches case labels regardless of their order, so the default here only handles
        // styles other than 1 and 2.
        switch (scanStyle) {
            //网格
            default:
                initGrid();
                canvas.drawPath(gridPath, gridPaint);
                break;
            //网格+渐变线
            case 2:
                initGrid();
                initScanGradient();
                canvas.drawPath(gridPath, gridPaint);
                canvas.drawRect(frameRect, scanPaint);
                break;
            //渐变线
            case 1:
                initScanGradient();
                canvas.drawRect(frameRect, scanPaint);
                break;
        }

        // The animator starts once per view; the field stays set after cancel, so detaching and
        // reattaching does not restart it.
        if (scanAnimator == null) {
            startScanAnimation(frameRect.height());
        }
    }

    /**
     * 初始化扫描线渐变区域
     */
    private void initScanGradient() {
        if (scanGradient == null) {
            float top = frameRect.top;
            // The gradient runs 1% past the bottom. It stays transparent up to 85%, peaks at 99%
            // and fades out at 100%, leaving only a thin band. For a 771 px frame it spans 0 to
            // about 778.7 and peaks near 770.9.
            float bottom = frameRect.bottom + 0.01f * frameRect.height();
            int[] linearGradientColors = new int[]{0X00000000, 0X00000000, scanColor, 0X00000000};
            float[] linearGradientRatios = new float[]{0f, 0.85f, 0.99f, 1f};
            // CLAMP extends the transparent end colours beyond the gradient, so the rest of the
            // frame stays clear as the band moves.
            scanGradient = new LinearGradient(0, top, 0, bottom, linearGradientColors, linearGradientRatios, Shader.TileMode.CLAMP);
            scanGradient.setLocalMatrix(gradientMatrix);
            scanPaint.setShader(scanGradient);
        }
    }

    /**
     * 初始化网格
     */
    private void initGrid() {
        /*网格*/
        if (gridPath == null) {
            gridPath = new Path();
            float x, y;
            // With 40 cells on a 771 px frame each step is 19.275 px. The inclusive loops draw 41
            // lines each way, the last on the far edge.
            float x_len = frameRect.width() / (gridCount + 0.0f);
            float y_len = frameRect.height() / (gridCount + 0.0f);

            //列
            for (int i = 0; i <= gridCount; i++) {
                x = frameRect.left + i * x_len;
                gridPath.moveTo(x, frameRect.top);
                gridPath.lineTo(x, frameRect.bottom);
            }
            //行
            for (int j = 0; j <= gridCount; j++) {
                y = frameRect.top + j * y_len;
                gridPath.moveTo(frameRect.left, y);
                gridPath.lineTo(frameRect.right, y);
            }
        }
        // The grid's transparent stretch ends at 50% rather than 85%, so a taller area of grid
        // lights up above the scan line.
        if (gridGradient == null) {
            gridGradient = new LinearGradient(0, frameRect.top, 0, frameRect.bottom + 0.01f * frameRect.height(),
                    new int[]{0X00000000, 0X00000000, scanColor, 0X00000000},
                    new float[]{0f, 0.5f, 0.99f, 1f}, Shader.TileMode.CLAMP);
            gridGradient.setLocalMatrix(gradientMatrix);
            gridPaint.setShader(gridGradient);
        }
    }

    /**
     * 开始扫描动画
     *
     * @param height
     */
    public void startScanAnimation(int height) {
        scanAnimator = new ValueAnimator();
        scanAnimator.setDuration(scanDuration);
        // Translating from -height to 0 slides the peak from about the frame top (770.9 - 771) to
        // the bottom edge. RESTART jumps it back each cycle, and the decelerate interpolator slows
        // it near the bottom.
        scanAnimator.setFloatValues(-height, 0f);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setInterpolator(new DecelerateInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (gradientMatrix != null) {
                    float value = (float) animation.getAnimatedValue();
                    // Both shaders share this matrix, so the grid glow and the scan line stay
                    // aligned. The matrix is reapplied to each shader before invalidate requests
                    // onDraw.
                    gradientMatrix.setTranslate(0, value);
                    if (scanGradient != null) {
                        scanGradient.setLocalMatrix(gradientMatrix);
                    }
                    if (gridGradient != null) {
                        gridGradient.setLocalMatrix(gradientMatrix);
                    }
                    ViewfinderView.this.invalidate();
                }
            }
        });
        scanAnimator.start();
    }

    /**
     * 取消动画
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops update callbacks from invalidating a view that has left the window.
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置扫描颜色
     *
     * @param color
     */
    public void setScancolor(int color) {
        // The colour is read only when a gradient shader is first built, so calls after the first
        // draw leave the colours unchanged.
        this.scanColor = color;
    }

    /**
     * 设置扫描动画的时间,单位毫秒
     *
     * @param animationtime
     */
    public void setScanAnimatorDuration(int animationtime) {
        // The duration is applied only when startScanAnimation runs on the first draw.
        this.scanDuration = animationtime;
    }

    /**
     * 设置扫描的动画样式: 1，渐变扫描线;2，网格+渐变扫描线;其他值，网格
     *
     * @param style
     */
    public void setScanStyle(int style) {
        // The style is read on every draw, so a change shows on the next frame; switching to a
        // grid style builds the grid at that point.
        this.scanStyle = style;
    }

}
