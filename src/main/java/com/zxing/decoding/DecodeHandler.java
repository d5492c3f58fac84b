/*
 * Runs on the decode thread's looper. Each DECODE message carries a frame in camera orientation
 * with its width and height; the frame is rotated to portrait, cropped to the framing area through
 * CameraManager, and passed to a reader set up with the hints from construction. Each frame gets
 * exactly one reply to the capture handler: DECODE_SUCCEEDED with the Result, or DECODE_FAILED.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;

import java.util.Map;

/**
 * 在解码线程里识别一帧预览数据，把结果发回 CaptureActivityHandler
 */
final class DecodeHandler extends Handler {

    private final Handler captureHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(Looper looper, Handler captureHandler, Map<DecodeHintType, Object> hints) {
        super(looper);
        this.captureHandler = captureHandler;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        // Other message codes are ignored.
        if (message.what == CaptureActivityHandler.DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
    }

    private void decode(byte[] data, int width, int height) {
        // 竖屏显示：亮度数据顺时针旋转90度，宽高互换
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) lands at row x, column height-1-y of a height-wide image.
                // Example: with width 4 and height 3, pixel (0,0) goes to index 2 and pixel (3,2)
                // goes to index 9.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(rotated, height, width))));
        } catch (ReaderException re) {
            // 本帧没有可识别的码
        } finally {
            // Runs whether or not decoding succeeded, so no reader state carries over to the next
            // frame.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
