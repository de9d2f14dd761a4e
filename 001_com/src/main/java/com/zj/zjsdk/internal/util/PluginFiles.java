package com.zj.zjsdk.internal.util;

import android.content.Context;

import com.zj.zjsdk.ZjSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The plug-in folder (<data dir>/ZjSdk_ext, where the hot fix also puts its jars) and the copy of
 * a plug-in that the app ships in its assets.
 */
public class PluginFiles {
    public static String getPluginDir(Context context) {
        File dir = new File(context.getFilesDir().getParent(), ZjSdk.class.getSimpleName() + "_ext");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void copyPlugin(Context context, String name, File dest) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
