package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for Vitamio's decoder check (video player). The stand-in has no native libraries to
 * unpack, so the check always passes and the caller is left open.
 */
public class LibsChecker {

    public static boolean checkVitamioLibs(Activity context) {
        return Vitamio.isInitialized(context);
    }
}
