/*
 * Delegates key-value reads and writes to one MMKV instance held by each ZMMKV object. defaultMMKV
 * and mmkvWithID build a new wrapper on every call. initialize must run first and records the
 * outcome in IS_VALID. The factories and accessors never check that flag themselves, so the check
 * falls to the caller.
 */
package com.zj.zmmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * The SDK's view of MMKV. IS_VALID tells whether MMKV started; when it did not, every instance
 * call throws (MMKV refuses before initialize) and the callers use SharedPreferences.
 */
public class ZMMKV {
    /**
     * Stays false until initialize succeeds; a later initialize that fails sets it back to false.
     */
    public static boolean IS_VALID = false;

    private final MMKV mmkv;

    private ZMMKV(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    public static synchronized void initialize(Context context) {
        // Catches Throwable rather than Exception so that Errors such as UnsatisfiedLinkError are
        // also turned into IS_VALID = false instead of escaping.
        try {
            MMKV.initialize(context);
            IS_VALID = true;
        } catch (Throwable t) {
            // e.g. its native library is not there
            IS_VALID = false;
        }
    }

    public static ZMMKV defaultMMKV() {
        return new ZMMKV(MMKV.defaultMMKV());
    }

    public static ZMMKV mmkvWithID(String id) {
        return new ZMMKV(MMKV.mmkvWithID(id));
    }

    public int decodeInt(String key) {
        return mmkv.decodeInt(key);
    }

    public int decodeInt(String key, int defValue) {
        return mmkv.decodeInt(key, defValue);
    }

    public long decodeLong(String key) {
        return mmkv.decodeLong(key);
    }

    public boolean decodeBool(String key, boolean defValue) {
        return mmkv.decodeBool(key, defValue);
    }

    public String decodeString(String key, String defValue) {
        return mmkv.decodeString(key, defValue);
    }

    public boolean encode(String key, int value) {
        return mmkv.encode(key, value);
    }

    public boolean encode(String key, long value) {
        return mmkv.encode(key, value);
    }

    public boolean encode(String key, boolean value) {
        return mmkv.encode(key, value);
    }

    public boolean encode(String key, String value) {
        return mmkv.encode(key, value);
    }

    public int importFromSharedPreferences(SharedPreferences preferences) {
        return mmkv.importFromSharedPreferences(preferences);
    }
}
