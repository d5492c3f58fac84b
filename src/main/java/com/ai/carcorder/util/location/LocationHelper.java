package com.ai.carcorder.util.location;

import android.content.Context;

/**
 * Location service holder. Nothing in the app starts location, so there is nothing to stop.
 */
public class LocationHelper {
    private static LocationHelper instance;

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void stopLocation() {
    }
}
