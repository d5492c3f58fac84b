/*
 * Builds the app's storage paths under a Carcorder folder in two independent ways. getAppDirectory
 * and the Image and Video getters compute a path on each call and create it, falling back to the
 * app's files directory when external storage is not mounted. initPaths fills the static rootPath,
 * imagePath and logPath once, falling back to the cache directory instead, and getLogPath triggers
 * it on first use.
 */
package com.ai.carcorder.util;

import android.content.Context;
import android.os.Environment;

import com.ai.carcorder.CarApplication;

import java.io.File;

public class StoragePaths {

    private static String appDirName = "Carcorder";
    private static String logDirName = "log";
    public static String logFileName="app_Log.txt";
    public static String imageDirName = "Image";
    public static String videoDirName = "Video";
    private static String databaseDirName = "Database";
    private static String fileDirName = "File";

    private static String logPath = null;
    private static String rootPath = null;
    private static String imagePath = null;
    private static String databasePath = null;

    private static String filePath = null;
    private static String videoPath = null;

    /**
     * Computed when the class loads; initPaths replaces it with rootPath when external storage is
     * mounted.
     */
    private static String downloadPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Download";

    public static String getAppDirectory(Context context) {
        String dir = null;
        // 判断sd卡是否已经挂载
        boolean sd_card_exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sd_card_exist) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appDirName;
        } else if (context != null) {
            dir = context.getFilesDir().getAbsolutePath() + File.separator + appDirName;
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * 返回app视频目录路径，不存在则创建
     * @param context
     * @return
     */
    public static String getVideoDirectory(Context context) {
        // With external storage mounted, this resolves to <external storage>/Carcorder/Video.
        File videoDir = new File(getAppDirectory(context), videoDirName);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        return videoDir.getPath();
    }

    /**
     * 返回app图片目录路径，不存在则创建
     * @param context
     * @return
     */
    public static String getImageDirectory(Context context) {
        File imageDir = new File(getAppDirectory(context), imageDirName);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir.getPath();
    }

    /**
     * 初始化图片与日志的路径；
     */
    public static void initPaths() {
        if (isExternalStorageMounted()) {
            // rootPath ends with a separator, so the lines below can append folder names directly,
            // giving for example <external storage>/Carcorder/log/.
            rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + appDirName + File.separator;
            setDownloadPath(rootPath);
        } else {
            // Depends on the CarApplication instance already existing.
            rootPath = StoragePaths.getCacheDirectory();
        }
        imagePath = rootPath + imageDirName + File.separator;
        logPath = rootPath + logDirName + File.separator;
    }

    public static String getCacheDirectory() {
        String cacheDir = CarApplication.getInstance().getCacheDir().getPath() + File.separator + appDirName + File.separator;
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return cacheDir;
    }

    public static boolean isExternalStorageMounted() {
        return FileUtils.isSdCardMounted();
    }

    /**
     * @return 日志路径
     */
    public static String getLogPath() {
        // logPath is resolved only once, so a later change in storage state does not move it.
        if (logPath == null) {
            initPaths();
        }
        // Runs on every call, so a deleted log folder is recreated before the caller writes to it.
        FileUtils.createDirectory(logPath);
        System.out.println("logpath="+logPath);
        return logPath;
    }

    public static void setDownloadPath(String downloadPath) {
        StoragePaths.downloadPath = downloadPath;
    }
}
