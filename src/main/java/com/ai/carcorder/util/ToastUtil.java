package com.ai.carcorder.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Must run on a thread with a Looper (the UI thread, or one that prepared its own).
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
