/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.zj.zjsdkplug.internal.util;

public class StringUtil {
    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }
}
