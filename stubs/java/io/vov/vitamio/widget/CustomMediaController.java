package io.vov.vitamio.widget;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the customised Vitamio controller the player screen uses (video player controls
 * with the video's name). It keeps the player, the screen and the name; it draws nothing.
 */
public class CustomMediaController extends MediaController {

    private final VideoView videoView;
    private final Activity activity;
    private String videoName;

    public CustomMediaController(Context context, VideoView videoView, Activity activity) {
        super(context);
        this.videoView = videoView;
        this.activity = activity;
    }

    public void setVideoName(String name) {
        videoName = name;
    }
}
