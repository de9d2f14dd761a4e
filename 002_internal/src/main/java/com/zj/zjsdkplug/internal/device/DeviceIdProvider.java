/*
 * Produces device identifiers by trying several sources in turn and caching what it finds.
 * getDeviceId takes the stored "oaId" value from ConfigStore, then the IMEI below Android 10, then
 * a persisted random UUID. getImei caches any IMEI it finds in ConfigStore under "imei";
 * getDeviceSerial tries the SIM serial, the build serial, then ANDROID_ID or a ROM-supplied
 * serial, and finally falls back to getDeviceId. getUuid prefers a value in the "IPD_SHARED"
 * preferences, then its own MMKV store, and only otherwise stores a freshly generated one.
 */
package com.zj.zjsdkplug.internal.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zj.zmmkv.ZMMKV;

import java.util.UUID;

public class DeviceIdProvider {
    /**
     * 获取deviceId，先尝试获取oaid，再尝试获取IMEI，再获取uuid
     */
    public static synchronized String getDeviceId(Context context) {
        String id = getOaid(context);
        // A literal "null" string counts as no value as well as an empty one.
        if (TextUtils.isEmpty(id) || id.equals("null")) {
            // IMEI is only tried below Android 10 (Q); from Q on an empty value goes straight to
            // the UUID.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                id = getImei(context);
            }
        }

        // Any value still empty after the earlier sources is replaced by the persisted UUID.
        if (!StringUtils.isNotEmpty(id)) {
            id = getUuid(context);
        }
        return id;
    }


    public static String getUuid(Context context) {
        String uuid;
        if (context != null) {
            uuid = readUuidFromPrefs(context);
            // A UUID found in "IPD_SHARED" is copied into the MMKV store on every call, so the two
            // stay in step.
            if (StringUtils.isNotEmpty(uuid)) {
                ZMMKV.mmkvWithID("ZJ_CONFIG_UUID_KV").encode("ZJ_UUID_VALUE",uuid);
                return uuid;
            }
        }
        // Built before it is known to be needed, so every exit below can use the same value: the
        // 36-character UUID loses its four dashes and becomes 32 lowercase hex characters.
        final String defaultUuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        uuid = "";
        try {
            // Copies the old "ZJ_CONFIG_UUID" preferences into MMKV once, then clears them and
            // sets the flag.
            if (!ZMMKV.mmkvWithID("ZJ_CONFIG_UUID_KV").decodeBool("has_import",false) && context != null) {
                SharedPreferences oldSp = context.getSharedPreferences("ZJ_CONFIG_UUID",Context.MODE_PRIVATE);
                ZMMKV.mmkvWithID("ZJ_CONFIG_UUID_KV").importFromSharedPreferences(oldSp);
                oldSp.edit().clear().apply();
                ZMMKV.mmkvWithID("ZJ_CONFIG_UUID_KV").encode("has_import",true);
            }
            uuid = ZMMKV.mmkvWithID("ZJ_CONFIG_UUID_KV").decodeString("ZJ_UUID_VALUE","");
        } catch (Throwable ignore) { uuid = null; } // MMKV unusable: uuid.length() below throws, so SharedPreferences serve
        {
            try {
                // An empty MMKV value falls through to the write of defaultUuid at the end.
                if (uuid.length() > 0) {
                    return uuid;
                }
            } catch (Throwable th1) {
                SharedPreferences kv = null;
                if (context != null) {
                    try {
                        kv = context.getSharedPreferences("ZJ_CONFIG_UUID", Context.MODE_PRIVATE);
                        uuid = kv.getString("ZJ_UUID_VALUE", "");
                    } catch (Throwable ignore) {
                    }
                }
                // SharedPreferences path: reuse the stored value, otherwise store defaultUuid
                // there so later calls return the same id.
                if (uuid != null && uuid.length() > 0) {
                    return uuid;
                }
                if (kv != null) {
                    try {
                        kv.edit().putString("ZJ_UUID_VALUE", defaultUuid).apply();
                    } catch (Throwable ignore) {
                    }
                }
                return defaultUuid;
            }
        }
        try{
            // A new id is stored before returning; if storing fails the id still comes back, but
            // the next call makes a different one.
            ZMMKV.mmkvWithID("ZJ_CONFIG_UUID_KV").encode("ZJ_UUID_VALUE",defaultUuid);
        }catch (Throwable ignore){
        }
        return defaultUuid;
    }

    /**
     * 获取IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // A previously cached IMEI is returned without touching the system services.
        String imei = null;
        try {
            imei = ConfigStore.getInstance(context).getString("imei");
            if (StringUtils.isNotEmpty(imei)) {
                return imei;
            }
            RomHelper.RomInfo romInfo = RomHelper.getInstance().getRomInfo();
            // RomInfo decides between the platform TelephonyManager and its own ROM lookup.
            if (romInfo.canUseSystemApi()) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    //noinspection deprecation
                    imei = tm.getDeviceId();
                }
            } else {
                imei = romInfo.getImeiFromRom();
                if (TextUtils.isEmpty(imei)) {
                    // When the single ROM value is empty, the first entry of the ROM's list is
                    // used.
                    String[] imeis = romInfo.getImeiList();
                    if (imeis != null && imeis.length > 0) {
                        imei = imeis[0];
                    }
                }
            }
        } catch (Throwable th) {
        }
        // Only a non-empty IMEI is cached, so a failed lookup is retried on the next call; the
        // result may be null.
        if (StringUtils.isNotEmpty(imei)) {
            ConfigStore.getInstance(context).putString("imei", imei);
        }
        return imei;
    }

    /**
     * 获取设备序列号
     */
    @SuppressLint({"HardwareIds", "MissingPermission", "NewApi"})
    public static synchronized String getDeviceSerial(Context context) {
        String serial = null;
        try {
            if (RomHelper.getInstance().getRomInfo().canUseSystemApi()) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The SIM serial is read only when READ_PHONE_STATE is granted to this process.
                if (tm != null && context.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    serial = tm.getSimSerialNumber();
                }
            }
        } catch (Throwable ignore) {
        }
        try {
            RomHelper.RomInfo romInfo = RomHelper.getInstance().getRomInfo();
            // "unknown" is what Build.SERIAL reports when it is unavailable, so it counts as
            // missing, like an empty value.
            if (TextUtils.isEmpty(serial) || "unknown".equals(serial)) {
                try {
                    if (romInfo.canUseSystemApi()) {
                        try {
                            //noinspection deprecation
                            serial = Build.SERIAL;
                        } catch (Throwable ignore) {
                            // Build.getSerial is tried only if reading Build.SERIAL throws.
                            serial = Build.getSerial();
                        }
                    }
                } catch (Throwable ignore) {
                }
            }

            if (TextUtils.isEmpty(serial) || "unknown".equals(serial)) {
                if (romInfo.canUseSystemApi()) {
                    try {
                        serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (Throwable ignore) {
                    }
                } else {
                    // Without system API use, the ROM-supplied serial replaces ANDROID_ID.
                    serial = romInfo.getSerialNumber();
                }
            }
            // Still empty or "unknown" after every source means the serial becomes the device id
            // chain's result.
            return TextUtils.isEmpty(serial) || "unknown".equals(serial) ? getDeviceId(context) : serial;
        } catch (Throwable ignore) {
        }
        // Reached only when an exception escaped the lookups above.
        return "";
    }

    //获取oaid
    public static String getOaid(Context context) {
        // Reads the "oaId" value that ConfigStore already holds; this method never computes it.
        return ConfigStore.getInstance(context).getString("oaId");
    }

    /**
     * Returns null if the preferences cannot be read and "" if the "uuid" key is absent.
     */
    private static String readUuidFromPrefs(Context context) {
        String uuid = null;
        try {
            final String PREF_FILE = "IPD_SHARED";
            SharedPreferences shared = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            uuid = shared.getString("uuid", "");
        } catch (Throwable ignore) {
        }
        return uuid;
    }
}
