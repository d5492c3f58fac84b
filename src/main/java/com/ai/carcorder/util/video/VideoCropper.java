/*
 * Builder-style clipper. Each setter stores one value and returns this, so calls can be chained,
 * and save turns the stored values into an ffmpeg command run by the app-wide FFmpeg instance. The
 * start time, end time, input path and output path must all be set before save, which uses them as
 * they are. Only failures are handled, by logging ffmpeg's message.
 */
package com.ai.carcorder.util.video;

import com.ai.carcorder.CarApplication;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Locale;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * 视频剪辑：把输入视频 [startTime, endTime]（毫秒）这一段写到 outputPath。
 * 与 VideoUtils.cutVideo 相同的 ffmpeg 流拷贝命令，时间精确到毫秒。
 */
public class VideoCropper {
    private long startTime;
    private long endTime;
    private String inputPath;
    private String outputPath;
    // 调用方给的工作目录；ffmpeg 直接写 outputPath，这里不产生中间文件
    private String name;

    public VideoCropper setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public VideoCropper setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public VideoCropper setInputPath(String inputPath) {
        this.inputPath = inputPath;
        return this;
    }

    public VideoCropper setName(String name) {
        this.name = name;
        return this;
    }

    public VideoCropper setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public void save() {
        // 确保输出目录存在，输出文件本身由ffmpeg创建
        new File(outputPath).getParentFile().mkdirs();
        // -y overwrites an existing output, and both codecs are copied, so nothing is re-encoded.
        // -to marks an end position, not a length.
        String[] cmd = {"-y", "-i", inputPath, "-vcodec", "copy", "-acodec", "copy",
                "-ss", formatTime(startTime), "-to", formatTime(endTime), outputPath};
        FFmpeg.getInstance(CarApplication.getInstance()).execute(cmd, new ExecuteBinaryResponseHandler() {
            @Override
            public void onFailure(String message) {
                Logger.d(message);
            }
        });
    }

    // hh:mm:ss.mmm
    private static String formatTime(long ms) {
        // 3725042 ms gives 01:02:05.042: 3725042/3600000 is 1 hour, /60000 is 62 and 62 % 60 is 2
        // minutes, /1000 is 3725 and 3725 % 60 is 5 seconds, and the remainder is 42 ms. Hours are
        // not capped at 24.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }
}
