/*
 * Thin wrappers over android.util.Log for debug and error messages, and for errors that log the
 * throwable's text as the message together with its stack trace.
 */
package com.zj.zjsdk.internal.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logThrowable(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
