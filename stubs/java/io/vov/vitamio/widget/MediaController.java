package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Vitamio's MediaController (video player controls). The stand-in draws no controls:
 * it is only the type a VideoView takes.
 */
public class MediaController extends FrameLayout {

    public MediaController(Context context) {
        super(context);
    }

    /** Shows the controls for `timeout` ms; there are none to show here. */
    public void show(int timeout) {
    }
}
