/*
 * Tells, once per process, whether device ids can come from the system telephony API, and
 * otherwise reads ROM system properties. The singleton builds its RomInfo lazily. Each property
 * read goes through reflection and falls back to an empty string.
 */
package com.zj.zjsdkplug.internal.device;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * What the phone's ROM offers for device ids: below Android 10 the system telephony API gives them;
 * otherwise only what the ROM publishes in its system properties.
 */
public class RomHelper {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final RomHelper INSTANCE = new RomHelper();
    private RomInfo romInfo;

    public static RomHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent first calls build a single RomInfo; the SDK check runs once and
     * is cached.
     */
    public synchronized RomInfo getRomInfo() {
        if (romInfo == null) {
            // SDK_INT below Q (API 29) means the system API can be used; Q and later give false.
            romInfo = new RomInfo(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
        }
        return romInfo;
    }

    /**
     * Calls the static get(String) of android.os.SystemProperties by reflection; any failure is
     * logged at debug level and yields an empty string, as does an unset key.
     */
    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable t) {
            Logger.log("RomHelper", "get " + key, t);
            return "";
        }
    }

    public static class RomInfo {
        private final boolean systemApi;

        RomInfo(boolean systemApi) {
            this.systemApi = systemApi;
        }

        public boolean canUseSystemApi() {
            return systemApi;
        }

        public String getImeiFromRom() {
            return systemProperty("ro.ril.oem.imei");
        }

        /**
         * Keeps only non-empty values from the two keys, so the array has zero, one or two
         * entries.
         */
        public String[] getImeiList() {
            List<String> list = new ArrayList<>();
            for (String key : new String[]{"ro.ril.oem.imei1", "ro.ril.oem.imei2"}) {
                String imei = systemProperty(key);
                if (StringUtils.isNotEmpty(imei)) {
                    list.add(imei);
                }
            }
            return list.toArray(new String[0]);
        }

        public String getSerialNumber() {
            return systemProperty("ro.serialno");
        }
    }
}
