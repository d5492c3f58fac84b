/*
 * Owns a single process-wide camera session for scanning. init() creates the singleton once and
 * get() returns it, which is null before init. openDriver opens the default camera, picks a
 * preview size and focus mode, and records the screen and preview resolutions that getFramingRect
 * and buildLuminanceSource later rely on. requestPreviewFrame and requestAutoFocus work only while
 * previewing; each stores a handler and message, and the matching callback sends that message once
 * and then clears the handler. closeDriver releases the camera.
 */
package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机管理：打开/关闭后置相机，控制预览，按需取一帧预览数据交给解码线程。
 * 界面固定竖屏，预览画面旋转90度显示；扫描框是屏幕中央边长为短边5/7的正方形（与ViewfinderView一致）。
 */
public final class CameraManager {

    /**
     * Delay between an autofocus result and the follow-up message, so focus is retried about every
     * 1.5 s instead of continuously.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Later init calls keep the Context passed to the first one.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private boolean previewing;
    private boolean useAutoFocus;
    // 单次预览回调与对焦回调的接收者，用过一次即清空
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                // arg1 and arg2 carry the preview width and height in camera orientation, with the
                // raw frame bytes as obj; the decoder rotates the frame itself.
                previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                // Clearing the handler drops any later frame until the next requestPreviewFrame.
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                // The success flag travels as the message object, and the message is held back by
                // the interval.
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开相机并设置预览界面、预览尺寸（最接近屏幕的支持尺寸）和对焦模式
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open does nothing, so the first surface holder stays
        // in use.
        if (camera == null) {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenResolution = new Point(dm.widthPixels, dm.heightPixels);
            int longSide = Math.max(dm.widthPixels, dm.heightPixels);
            int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // The score adds the distance of the preview width from the screen's long side and
                // of the height from the short side. Example: a 1080x1920 screen with sizes
                // 1920x1080 (score 0) and 1280x720 (score 1440) picks 1920x1080.
                int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            // Autofocus is used only if the camera lists FOCUS_MODE_AUTO; otherwise
            // requestAutoFocus does nothing.
            useAutoFocus = parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
            if (useAutoFocus) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            // Rotates only the on-screen preview for the portrait UI; frames from the preview
            // callback keep the camera's orientation.
            camera.setDisplayOrientation(90);
            // Reads the size back from the camera instead of reusing the chosen size.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(previewSize.width, previewSize.height);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Resetting the flag lets startPreview run again after the next openDriver.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            // Dropping both handlers stops pending one-shot callbacks from sending messages after
            // the stop.
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据，以 message(what, 宽, 高, byte[]) 发给 handler
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 请求一次自动对焦，完成后延时把 message 发给 handler
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing && useAutoFocus) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * 扫描框在屏幕上的位置
     */
    public Rect getFramingRect() {
        // Computed once and cached; screenResolution must already be set by openDriver.
        if (framingRect == null) {
            // A centred square of 5/7 of the shorter side. Example: a 1080x1920 screen gives size
            // 771, left 154 and top 574.
            int size = Math.min(screenResolution.x, screenResolution.y) * 5 / 7;
            int left = (screenResolution.x - size) / 2;
            int top = (screenResolution.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 由旋转成竖屏后的预览数据构建亮度源，只取扫描框对应的区域
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Works on a copy so the cached framing rect is not changed.
        Rect rect = new Rect(getFramingRect());
        // Scales screen coordinates to the size of the data. Example: a 1080x1920 screen and
        // 720x1280 data turn left 154 into 102 and top 574 into 382.
        rect.left = rect.left * width / screenResolution.x;
        rect.right = rect.right * width / screenResolution.x;
        rect.top = rect.top * height / screenResolution.y;
        rect.bottom = rect.bottom * height / screenResolution.y;
        // The final false means the crop is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
