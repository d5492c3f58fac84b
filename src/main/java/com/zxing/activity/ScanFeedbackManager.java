/*
 * Gives feedback for a successful scan. prepare() creates a tone generator only when the ringer is
 * in normal mode, playFeedback() beeps if that generator exists and always vibrates, and close()
 * releases the generator. prepare must run before playFeedback for any beep; after close only
 * vibration remains until prepare is called again.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 识别成功时的提示：铃声模式为正常时响一声，并振动
 */
public final class ScanFeedbackManager {

    private static final long VIBRATE_DURATION = 200L;
    private static final int BEEP_DURATION = 150;

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public ScanFeedbackManager(Activity activity) {
        this.activity = activity;
    }

    public void prepare() {
        // Routes the hardware volume keys to the music stream that the beep plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The null check keeps repeated prepare calls from creating a second generator.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public void playFeedback() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION);
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }

    public void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
