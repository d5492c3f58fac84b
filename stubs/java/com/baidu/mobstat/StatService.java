package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu statistics (mtj-sdk, analytics), whose jar fails bytecode verification under
 * Robolectric. Nothing is recorded or sent.
 */
public class StatService {

    public static void start(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
