package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for Vitamio's library entry point (video player). The stand-in needs no native
 * decoders, so it is always initialised.
 */
public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
