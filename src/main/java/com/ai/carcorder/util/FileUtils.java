/*
 * Checks the external storage state and creates a chain of directories on demand.
 */
package com.ai.carcorder.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public static boolean createDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    return true;
                }
                // A plain file in the way is deleted and the call repeated, so that a directory
                // can take its place.
                file.delete();
                return createDirectory(filePath);
            } else {
                // Recurses upward until an ancestor already exists as a directory, then mkdirs
                // creates the missing part.
                if (createDirectory(file.getParent())) {
                    return file.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }
}
