/*
 * Stateless static helpers. Each takes the Context or Activity it needs as an argument, and none
 * keeps anything between calls. hideKeyboard hands its work to FileUtil.
 */
package com.ai.carcorder.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

public class AppUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 is 28 px instead of 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the caller gets an empty string instead of null.
            return "";
        }
    }

    public static void hideKeyboard(Activity activity) {
        // It passes the decor view's window token, so the keyboard closes whichever field in the
        // window has focus.
        FileUtil.hideKeyboard(activity, activity.getWindow().getDecorView());
    }

    /**
     * 中国大陆手机号: 11 位, 以 13-19 开头
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit the pattern, so "+8613812345678" or a trailing
        // space fails, and a null phone throws.
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Shrinks the bitmap so that its longer side is at most maxSide; a smaller one is returned as
     * it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double maxSide) {
        // A 4000x3000 bitmap with maxSide 1000 gives scale 0.25 and a 1000x750 result. A scale of
        // 1 or more means the bitmap is already small enough.
        double scale = maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // The int casts truncate, and the final true turns on bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    /**
     * dark = true asks for dark status bar icons (Android 6.0 and later).
     */
    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // The current flags are read first, so only the light-status-bar bit changes and the
            // other system UI flags are kept.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
