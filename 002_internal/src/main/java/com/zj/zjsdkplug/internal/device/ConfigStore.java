/*
 * Keeps int, long, string and boolean settings in one shared singleton, reading and writing an
 * MMKV store first and falling back to a SharedPreferences file when an MMKV call throws. The
 * first construction copies the old SharedPreferences file into the MMKV store, clears that file
 * and sets a "has_import" flag so the copy happens once. The prefs field is opened only when those
 * constructor steps throw; otherwise it stays null, a fallback call then hits a caught exception,
 * and the caller gets the default value (or "" for strings).
 */
package com.zj.zjsdkplug.internal.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.zj.zmmkv.ZMMKV;

public class ConfigStore {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static ConfigStore INSTANCE;
    private SharedPreferences prefs;

    private ConfigStore(Context context) {
        try{
            // The "has_import" flag lives in the same MMKV store it guards, so a later process
            // sees the copy as done.
            if (!ZMMKV.mmkvWithID(MMKV_ID).decodeBool("has_import",false)) {
                if (context != null) {
                    SharedPreferences oldSp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
                    ZMMKV.mmkvWithID(MMKV_ID).importFromSharedPreferences(oldSp);
                    // Clearing the old file after copying leaves MMKV as the only store that holds
                    // these values.
                    oldSp.edit().clear().apply();
                }
                // The flag is set even when context is null, so a null context on the first call
                // skips the copy for good.
                ZMMKV.mmkvWithID(MMKV_ID).encode("has_import",true);
            }
        }catch (Throwable ignored){
            // Reached only when an MMKV step threw, which is the only place prefs gets a value.
            if (prefs == null && context != null) {
                try {
                    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore ctx.
     */
    public static ConfigStore getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (ConfigStore.class) {
                if (INSTANCE == null) INSTANCE = new ConfigStore(ctx);
            }
        }
        return INSTANCE;
    }

    private static final String PREFS_NAME = "HZ_ZJ_Config";
    private static final String MMKV_ID = "HZ_ZJ_Config_KV";

    /**
     * The MMKV default is used when the key is missing; if prefs is also null, def comes back
     * unchanged.
     */
    public int getInt(String key, int def) {
        int ret = def;
        try {
            ret = ZMMKV.mmkvWithID(MMKV_ID).decodeInt(key,def);
        } catch (Throwable th) {
            try {
                ret = prefs.getInt(key, def);
            } catch (Throwable ignore) {
            }
        }
        return ret;
    }

    /**
     * Any MMKV error goes to getInt(key, 0), which tries MMKV again and then prefs.
     */
    public int getInt(String key) {
        int ret = 0;
        try {
            ret = ZMMKV.mmkvWithID(MMKV_ID).decodeInt(key);
        } catch (Throwable th) {
            ret = getInt(key, 0);
        }
        return ret;
    }

    /**
     * A null key is ignored on every write path.
     */
    public void putInt(String key, int value) {
        if (key != null) {
            try {
                ZMMKV.mmkvWithID(MMKV_ID).encode(key,value);
            } catch (Throwable th) {
                try {
                    SharedPreferences.Editor e = prefs.edit();
                    e.putInt(key, value);
                    e.apply();
                } catch (NullPointerException ignore) {
                }
            }
        }
    }
    /**
     * Returns 0 when the key is missing or both stores fail.
     */
    public long getLong(String key) {
        long ret = 0;
        try {
            ret = ZMMKV.mmkvWithID(MMKV_ID).decodeLong(key);
        } catch (Throwable th) {
            try {
                ret = prefs.getLong(key, 0);
            } catch (Throwable ignore) {
            }
        }
        return ret;
    }

    public void putLong(String key, long value) {
        if (key != null) {
            try {
                ZMMKV.mmkvWithID(MMKV_ID).encode(key,value);
            } catch (Throwable th) {
                try {
                    SharedPreferences.Editor e = prefs.edit();
                    e.putLong(key, value);
                    e.apply();
                } catch (NullPointerException ignore) {
                }
            }
        }
    }

    /**
     * A missing key reads as ""; if both stores fail the error is logged with the key and "" is
     * returned.
     */
    public String getString(String key) {
        String ret;
        try {
            ret = ZMMKV.mmkvWithID(MMKV_ID).decodeString(key, "");
        } catch (Throwable th) {
            try {
                ret = prefs.getString(key, "");
            } catch (Throwable ex) {
                Logger.logError("SP", "sp.getString(" + key + ") error", ex);
                ret = "";
            }

        }
        return ret;
    }

    public void putString(String key, String value) {
        if (key != null) {
            try {
                ZMMKV.mmkvWithID(MMKV_ID).encode(key,value);
            } catch (Throwable th) {
                try {
                    SharedPreferences.Editor e = prefs.edit();
                    // The prefs fallback stores a null value as "", while the MMKV path passes
                    // null through as given.
                    e.putString(key, value == null ? "" : value);
                    e.apply();
                } catch (NullPointerException ignore) {
                }
            }
        }
    }

    /**
     * Returns false when the key is missing or both stores fail.
     */
    public boolean getBoolean(String key) {
        boolean ret = false;
        try {
            ret = ZMMKV.mmkvWithID(MMKV_ID).decodeBool(key, false);
        } catch (Throwable th) {
            try {
                ret = prefs.getBoolean(key, false);
            } catch (Throwable ignore) {
            }
        }
        return ret;
    }

    public void putBoolean(String key, boolean value) {
        if (key != null) {
            try {
                ZMMKV.mmkvWithID(MMKV_ID).encode(key,value);
            } catch (Throwable th) {
                try {
                    SharedPreferences.Editor e = prefs.edit();
                    e.putBoolean(key, value);
                    e.apply();
                } catch (NullPointerException ignore) {
                }
            }
        }
    }
}
