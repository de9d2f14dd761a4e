/*
 * String checks and hashing for the device code. isNotEmpty counts whitespace as content, unlike
 * util.StringUtil, which trims first.
 */
package com.zj.zjsdkplug.internal.device;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 hex digits.
     */
    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff widens a signed byte without its sign, so byte -1 prints as "ff" and
                // each byte always takes two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as MD5 being unavailable, is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
