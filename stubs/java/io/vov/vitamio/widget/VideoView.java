package io.vov.vitamio.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for Vitamio's VideoView (video player, a renderer). It decodes and draws nothing: it
 * keeps the path, the play state and the position, and reports prepared, completion and error on
 * the main Looper. A path that is a URL or an existing file is prepared; a missing file is an
 * error. The duration is the file's as MediaMetadataRetriever reads it, else DEFAULT_DURATION.
 * While playing, the position advances with SystemClock.uptimeMillis().
 */
public class VideoView extends SurfaceView {

    public static final int VIDEO_LAYOUT_SCALE = 1;

    /** Length given to a video whose duration cannot be read. */
    private static final long DEFAULT_DURATION = 60 * 1000;
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaController mediaController;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    private String path;
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared;
    private long duration = -1;
    /** Position when play last started or stopped. */
    private long position;
    private long playStartedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    /** Kept for the player's info events; this stand-in raises none. */
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
    }

    /** Scales the picture to the view; there is no picture here. */
    public void setVideoLayout(int layout, float aspectRatio) {
    }

    /** Opens the path; prepared (or error) follows on the main Looper. */
    public void setVideoPath(String path) {
        stopPlayback();
        this.path = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        });
    }

    private void prepare() {
        if (!path.startsWith("http") && !new File(path).exists()) {
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        duration = readDuration(path);
        prepared = true;
        // The whole source is at hand here, so buffering is complete once it opens.
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(mediaPlayer, 100);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mediaPlayer);
        }
        if (startWhenPrepared) {
            start();
        }
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value != null ? Long.parseLong(value) : DEFAULT_DURATION;
        } catch (RuntimeException e) {
            return DEFAULT_DURATION;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /** Plays from the current position; before prepared, play starts once prepared. */
    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - position);
    }

    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    /** Reopens after suspend(), which is never called here, so there is nothing to do. */
    public void resume() {
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        path = null;
        prepared = false;
        playing = false;
        startWhenPrepared = false;
        duration = -1;
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Milliseconds played. */
    public long getCurrentPosition() {
        return playing ? Math.min(position + SystemClock.uptimeMillis() - playStartedAt, duration) : position;
    }

    /** Milliseconds, or -1 before prepared. */
    public long getDuration() {
        return duration;
    }
}
