package com.zj.zjsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences, used where MMKV cannot start. The hot fix reaches these methods by
 * reflection, so they stay public and declared here.
 */
public class SPUtil {
    private static final String NAME = "zj_sdk_sp";
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil instance(Context context) {
        return new SPUtil(context);
    }

    public int getIntValueWhitKey(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setIntValueWhitKey(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getStringValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
