package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush Android SDK (push service), which cannot be had here. No push server is
 * reached: the calls do nothing and no registration id is ever issued.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** Empty until registered; the stand-in never registers. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
