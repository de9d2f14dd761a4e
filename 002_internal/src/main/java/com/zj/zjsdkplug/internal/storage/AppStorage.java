package com.zj.zjsdkplug.internal.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's own storage folder for the plug-in's files.
 */
public class AppStorage {
    public final File dir;

    public AppStorage(Context context) {
        dir = context.getFilesDir();
    }
}
