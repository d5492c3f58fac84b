package nl.bravobit.ffmpeg;

/**
 * Stand-in for FFmpeg-Android's response handler (runs the ffmpeg program). Callers override the
 * callbacks they need; FFmpeg.execute calls onStart on the calling thread and the others on the
 * main Looper.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
