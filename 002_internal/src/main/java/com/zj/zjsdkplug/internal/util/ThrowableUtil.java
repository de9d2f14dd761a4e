package com.zj.zjsdkplug.internal.util;

public class ThrowableUtil {
    /**
     * Class name and message, e.g. "NullPointerException: x".
     */
    public static String describe(Throwable t) {
        if (t == null) {
            return "null";
        }
        return t.getClass().getSimpleName() + ": " + t.getMessage();
    }
}
