/*
 * Closes the scan screen after five minutes without activity. The constructor schedules the close,
 * onActivity cancels and reschedules it, and shutdown cancels it.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.zxing.activity.BaseCaptureActivity;

/**
 * 扫描界面5分钟内没有识别到结果就关闭；每次识别后重新计时
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    /**
     * Bound to the main looper, so the close runs on the UI thread whichever thread calls
     * onActivity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final BaseCaptureActivity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.onScanCancelled();
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        // Removing the task first keeps at most one close pending.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
