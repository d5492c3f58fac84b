package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for FFmpeg-Android (runs the ffmpeg program), which cannot be had here. It reads the
 * arguments it is given (-i input, -ss start, -to end, the last argument the output; other
 * tokens, such as a leading program name, are passed over) and cannot transcode: it writes the
 * output as a copy of the input's bytes. The copy is made before execute returns; onStart runs on
 * the calling thread, onSuccess/onFailure and onFinish on the main Looper. It fails when the input
 * is missing or -to is not after -ss.
 */
public class FFmpeg {

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public boolean isSupported() {
        return true;
    }

    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) {
        String input = null;
        double start = 0;
        double end = Double.MAX_VALUE;
        for (int i = 0; i < cmd.length - 1; i++) {
            if ("-i".equals(cmd[i])) {
                input = cmd[i + 1];
            } else if ("-ss".equals(cmd[i])) {
                start = parseTime(cmd[i + 1]);
            } else if ("-to".equals(cmd[i])) {
                end = parseTime(cmd[i + 1]);
            }
        }
        String output = cmd[cmd.length - 1];
        handler.onStart();
        final String failure;
        if (input == null || !new File(input).isFile()) {
            failure = input + ": No such file or directory";
        } else if (end <= start) {
            failure = "-to value smaller than -ss; aborting.";
        } else {
            failure = copy(new File(input), new File(output));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    handler.onSuccess("");
                } else {
                    handler.onFailure(failure);
                }
                handler.onFinish();
            }
        });
    }

    /** "[hh:]mm:ss[.xxx]" or seconds, in seconds. */
    private static double parseTime(String value) {
        double seconds = 0;
        for (String part : value.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return seconds;
    }

    /** Null when copied, else the error. */
    private static String copy(File input, File output) {
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return null;
        } catch (IOException e) {
            return e.getMessage();
        }
    }
}
