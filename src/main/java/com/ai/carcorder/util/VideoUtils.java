/*
 * Video helpers built around one lazily created instance whose video and image folders come from
 * StoragePaths. extractFrame saves one frame of a video as a JPEG in the image folder.
 * extractFrames pulls one frame from each path on an io thread and hands the map to a callback on
 * the main thread. cutVideo runs FFmpeg to copy a time range into a new timestamp-named file in
 * the video folder.
 */
package com.ai.carcorder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class VideoUtils {

    private Context context;
    private MediaMetadataRetriever retriever;
    private static VideoUtils instance;
    private String videoDir,imageDir;
    /**
     * getFrameAtTime takes microseconds, so a time of 1500 ms becomes 1,500,000.
     */
    private static int MICROS_PER_MS = 1000;

    private VideoUtils(Context context) {
        this.context = context;
        videoDir = StoragePaths.getVideoDirectory(context);
        imageDir=StoragePaths.getImageDirectory(context);
    }

    /**
     * The Context from the first call is the one kept; later arguments are ignored.
     */
    public static VideoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new VideoUtils(context);
        }
        return instance;
    }
    /**
     * Shared between extractFrame and closeOutputStream, which closes whatever stream the last
     * extractFrame call opened.
     */
    FileOutputStream outputStream=null;

    public Bitmap extractFrame(String videoPath, long time) {
        // The file is opened before any frame exists, which is why the failure branch below
        // deletes it.
        File file = new File(imageDir,SystemClock.uptimeMillis() + ".jpg");
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            if (e != null) {
                Logger.d(e.getMessage());
                ToastUtil.show(context,"文件路径异常");
                return null;
            }
        }
        // The retriever is created once and reused across extractFrame calls.
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
        }
        retriever.setDataSource(videoPath, new HashMap<String, String>());
        // OPTION_CLOSEST asks for the frame nearest the requested time rather than the nearest
        // sync frame.
        Bitmap result = retriever.getFrameAtTime(MICROS_PER_MS * time, MediaMetadataRetriever.OPTION_CLOSEST);
        if (result == null ||result.getByteCount()<=5) {
            closeOutputStream();
            file.delete();
            return null;
        }
        // The frame is written as a JPEG at quality 80, and the Bitmap itself is also returned to
        // the caller.
        result.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        closeOutputStream();
        return result;
    }

    private void closeOutputStream() {
        try {
            outputStream.close();
        } catch (IOException e) {
            Logger.d(e.getMessage());
        }
    }

    public void extractFrames(@NonNull List<String> pathList, final FramesCallback callback) {
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return buildFrameMap();
            }
            public Map<Integer, Bitmap> buildFrameMap() throws Exception{
                Map<Integer,Bitmap> frames = new HashMap<>();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    for (int i = 0; i < pathList.size(); i++) {
                        // URLs go through the overload that accepts request headers, and local
                        // paths through the plain one.
                        if( pathList.get(i).startsWith("http") ){
                            retriever.setDataSource(pathList.get(i), new HashMap<String, String>());
                        } else {
                            retriever.setDataSource(pathList.get(i));
                        }
                        // A negative time lets the retriever return any frame it considers
                        // representative.
                        Bitmap result = retriever.getFrameAtTime(-1);
                        // Keys are indices into pathList, and a path with no frame maps to null.
                        frames.put(i, result);
                    }
                } catch (Exception e){
                    if (e != null) {
                        Logger.d(e.getMessage());
                    }
                    // One failing path discards every frame collected so far. RxJava reports a
                    // null result from fromCallable as an error, so the callback below then
                    // receives null.
                    frames = null;
                }
                // Reached on both the success and the failure path, because the catch does not
                // rethrow.
                retriever.release();
                return frames;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object object) {
                deliverFrames((Map<Integer,Bitmap>) object );
            }

            void deliverFrames(@NonNull Map<Integer,Bitmap> frames){
                callback.onFramesExtracted(frames);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Logger.d(e.getMessage());
                // The callback therefore gets either the full map or null, in both cases on the
                // main thread.
                callback.onFramesExtracted(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void cutVideo(String videoPath, long startTime, long endTime, CutCallback callback) {
        // Names have one-second resolution, and -y below makes FFmpeg overwrite an existing file
        // of the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String outputPath = videoDir+"/"+timeStamp + ".mp4";
        File destinationFile =new File(videoDir, timeStamp + ".mp4");
        // 确保输出目录存在，输出文件本身由ffmpeg创建
        File destinationDir = destinationFile.getParentFile();
        if (destinationDir != null && !destinationDir.exists()) {
            destinationDir.mkdirs();
        }
        // One argument per element, so a path with spaces stays whole; FFmpeg adds the program itself.
        String[] command_cut = {"-y", "-i", videoPath, "-vcodec", "copy", "-acodec", "copy", "-ss", formatTime(startTime), "-to", formatTime(endTime), outputPath};

        try {
            // The handler forwards onStart, onSuccess with outputPath, and onFailure with FFmpeg's
            // message to the CutCallback.
            FFmpeg.getInstance(context).execute(command_cut, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    callback.onSuccess(outputPath);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(message);
                }
            });
        } catch (Exception e) {
            if (e != null) {
                Logger.d(e.getMessage());
            }
            // A failure to launch FFmpeg reaches the caller through the same onFailure path.
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * Turns seconds into a clock string. 0 or less gives 00:00, and 75 gives 00:01:15. 3725 gives
     * 01:02:05 (1 h, 62 % 60 = 2 min, 3725 - 3600 - 120 = 5 s). 100 hours or more is capped at
     * 99:59:59.
     */
    private String formatTime( long	secondsTotal){
        String ret = "";
        if (secondsTotal <= 0) {
            ret = "00:00";
        } else if( (int) secondsTotal/60 < 60 ){
            int minutes = (int) secondsTotal/60;
            int seconds = (int) secondsTotal%60;
            ret = "00:" + twoDigits(minutes) + ":" + twoDigits(seconds);
        } else {
            int hours = (int) secondsTotal / 60 / 60;
            if ( hours > 99 )
                ret = "99:59:59";
            else {
                int minutes = (int) secondsTotal / 60 % 60;
                int seconds = (int) (secondsTotal - hours * 3600 - minutes * 60);
                ret = twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits( seconds);
            }
        }
        return ret;
    }
    private String twoDigits(int n) {
        // Pads 0 to 9 with a leading zero; any other value, negatives included, is printed as it
        // is.
        return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : "" + n;
    }

   /**
    * Receives a map from frame index to Bitmap, or null when extraction failed.
    */
   public interface FramesCallback {
        void onFramesExtracted(Map<Integer,Bitmap> frames);
   }

   /**
    * onSuccess receives the path of the cut file, and onFailure receives FFmpeg's message.
    */
   public interface CutCallback{
        void onSuccess(String path);
        void onStart();
        void onFailure(String message);
   }
}
