/*
 * Copies an asset into a file in 8 KB chunks and reports success as a boolean.
 */
package com.zj.zjsdkplug.internal.util;

import android.content.Context;

import com.zj.zjsdkplug.internal.device.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Copies the app's asset named assetName to dest. Returns whether dest was written.
     */
    public static boolean createFile(Context context, String assetName, File dest) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Throwable t) {
            Logger.error("FileUtil", "createFile " + assetName, t);
            return false;
        }
    }
}
