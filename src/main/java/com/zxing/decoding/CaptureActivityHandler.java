/*
 * Runs the scan loop across two threads: this handler uses the looper of the thread that
 * constructs it, and a DecodeHandler on a dedicated decode thread receives frames. Each frame goes
 * from the camera to the decode thread. A failure sends DECODE_FAILED back, which requests the
 * next frame; a success sends DECODE_SUCCEEDED, which moves the state to SUCCESS and halts the
 * loop until restartDecode. quit moves the state to DONE, stops the preview, ends the decode
 * thread and drops queued replies.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.zxing.activity.BaseCaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描流程控制：在主线程接收解码结果，解码在独立线程进行。
 * 识别成功后暂停取帧，直到 restartDecode() 再次开始。
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE is sent to the decode thread; the other three codes come back to this handler.
     */
    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int AUTO_FOCUS = 4;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final BaseCaptureActivity activity;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private State state;

    public CaptureActivityHandler(BaseCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // 未指定格式时只识别二维码
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null ? decodeFormats : EnumSet.of(BarcodeFormat.QR_CODE));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The activity's decode reader is registered as the callback for possible result points
        // found while decoding.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, activity.getDecodeReader());
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, hints);

        // Starting in SUCCESS lets the restartDecode call below pass its guard. startPreview comes
        // first because frame and focus requests do nothing unless the camera is previewing.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 扫描中才继续对焦
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                // No new frame is requested here; the loop waits for restartDecode.
                activity.handleDecodeResult((Result) message.obj);
                break;
            case DECODE_FAILED:
                // 本帧未识别，取下一帧
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    /**
     * 识别成功后重新开始取帧解码；正在扫描时不做任何事
     */
    public void restartDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        }
    }

    /**
     * 停止预览和解码线程，丢弃尚未处理的结果
     */
    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // Quitting the looper and then joining waits for a decode already in progress, so any
        // reply it posts is in the queue before the removeMessages calls clear it.
        decodeThread.quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // 继续清理
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }
}
