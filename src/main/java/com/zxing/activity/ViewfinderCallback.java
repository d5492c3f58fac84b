/*
 * Bridges the decoder's possible-point callback to the view: each reported point only asks the
 * viewfinder to redraw.
 */
package com.zxing.activity;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 解码时发现可能的定位点就重绘扫描框（扫描框自带动画，不单独画点）
 */
public final class ViewfinderCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // postInvalidate may be called from a thread other than the UI thread, unlike invalidate.
        viewfinderView.postInvalidate();
    }
}
