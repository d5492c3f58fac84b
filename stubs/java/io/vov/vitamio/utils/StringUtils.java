package io.vov.vitamio.utils;

import java.util.Locale;

/**
 * Stand-in for Vitamio's StringUtils (video player): formats a play time.
 */
public class StringUtils {

    /** "mm:ss", or "hh:mm:ss" from one hour on. For example 125000 ms gives "02:05". */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
