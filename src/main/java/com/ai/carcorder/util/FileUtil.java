/*
 * Static helpers that tell videos apart by file suffix, hide the soft keyboard, and copy a
 * downloaded response body into the cache directory. The copy reports its outcome through a
 * ResultCallback rather than a return value.
 */
package com.ai.carcorder.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ai.carcorder.net.ResultCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtil {

    /**
     * .mp4 and .ts files are videos, as in PictureAdapter.
     */
    public static boolean isVideoFile(String filename) {
        // The suffix match is case-sensitive, so "A.MP4" is not treated as a video; a null name
        // gives false.
        return filename != null && (filename.endsWith(".mp4") || filename.endsWith(".ts"));
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Writes the body to StoragePaths.getCacheDirectory() + name on the calling thread, then
     * reports through the callback on that same thread.
     */
    public static void saveResponseToFile(Context context, ResponseBody body, String name, ResultCallback<Boolean> callback) {
        // try-with-resources closes both streams whether the copy finishes or throws.
        try (InputStream is = body.byteStream();
             OutputStream os = new FileOutputStream(StoragePaths.getCacheDirectory() + name)) {
            // Copies 2 KB at a time; read returns -1 only at the end of the stream.
            byte[] buf = new byte[2048];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            // An IOException from opening, reading, writing or closing is reported as code 500
            // with its message. The return skips onSuccess, so the callback gets a single result.
            callback.onFailure(500, e.getMessage());
            return;
        }
        // This runs only after both streams are closed, so the file is complete when onSuccess
        // fires.
        callback.onSuccess(true);
    }
}
