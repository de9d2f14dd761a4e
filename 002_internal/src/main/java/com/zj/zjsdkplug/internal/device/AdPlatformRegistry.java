/*
 * Builds the process-wide list of platform keys the plugin may use, by probing at runtime with
 * Class.forName for each SDK and logging its version. detectPlatforms seeds the list with the
 * fixed keys and appends one or more keys per SDK whose class loads; the blocks for some SDKs are
 * skipped when ZjSdk.getPlats() returns a list holding the matching integer. update later narrows
 * that shared list to keys also present in a supplied list. isPlatSupported and isPlatUnsupported
 * read the same list, so a detected SDK's key only reports as supported after detectPlatforms has
 * run.
 */
package com.zj.zjsdkplug.internal.device;

import com.baidu.mobads.sdk.api.AdSettings;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.iBookStar.views.YmConfig;
import com.kwad.sdk.KsAdSDKImpl;
import com.qq.e.comm.managers.status.SDKStatus;
import com.sigmob.windad.WindAds;
import com.meltara.speech.voicereadsdk.bean.req.AdStatusParams;
import com.zj.zjdsp.ZjDspSdk;
import com.zj.zjsdk.ZjSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum AdPlatformRegistry {
    INSTANCE;

    /**
     * Log tag shared by every message this registry writes.
     */
    private final String tag = "ZjPlat";
    /**
     * Mutable key list shared by detectPlatforms, update and the lookup methods; starts empty
     * until detectPlatforms fills it.
     */
    private final ArrayList<String> platforms = new ArrayList<>();

    /**
     * Keys kept regardless of probing: detectPlatforms adds them first and update re-adds them
     * after filtering.
     */
    private final List<String> alwaysPlatforms = Arrays.asList(
            "H5AD",
            "news",
            "mini",
            "dy"
    );

    /**
     * Reads the static SDK_VERSION field by reflection, so this compiles without that class; any
     * Throwable, such as a missing class or field, leaves "error".
     */
    private String getMtgVersion() {
        String version = "error";
        try {
            Field field = Class.forName("com.mbridge.msdk.out.MBConfiguration").getDeclaredField("SDK_VERSION");
            field.setAccessible(true);
            version = (String) field.get(null);
        } catch (Throwable ignored) {
        }
        return version;
    }

    /**
     * Returns "error" if the SDK call throws, including when its classes are absent at runtime.
     */
    private String getSigmobVersion() {
        String version = "error";
        try {
            version = WindAds.getVersion();
        } catch (Throwable ignored) {
        }
        return version;
    }

    /**
     * Reads appVersion off an AdStatusParams built with blank and zero arguments; any Throwable
     * yields "error".
     */
    private String getVoiceVersion() {
        String version = "error";
        try {
            AdStatusParams params = new AdStatusParams("", "", "", "", "", 0, 0, 0, "", "", "");
            version = params.appVersion;
        } catch (Throwable ignored) {
        }
        return version;
    }

    /**
     * Same reflective static-field read as getMtgVersion, against that SDK's
     * BuildConfig.VERSION_NAME.
     */
    private String getYwVersion() {
        String version = "error";
        try {
            Field field = Class.forName("com.component.dly.xzzq_ywsdk.BuildConfig").getDeclaredField("VERSION_NAME");
            field.setAccessible(true);
            version = (String) field.get(null);
        } catch (Throwable ignored) {
        }
        return version;
    }

    /**
     * Plain membership test on the current list; a miss, including a null name, logs "Unknown
     * plat" and returns false.
     */
    public boolean isPlatSupported(String name) {
        try {
            if (platforms.contains(name)) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        Logger.info(tag, "Unknown plat " + name);
        return false;
    }

    public boolean isPlatUnsupported(String name) {
        return !isPlatSupported(name);
    }

    public void detectPlatforms() {
        // The bundled SDK version is logged before any probing.
        Logger.info(tag, "Support SDK Version = " + ZjSdk.getSdkVersion(null));
        platforms.addAll(alwaysPlatforms);

        List<Integer> plats = null;
        try {
            // A failure here leaves plats null, which lets every gated block below run.
            plats = ZjSdk.getPlats();
        } catch (Throwable ignored) {
        }

        // Two probe names are tried in turn; the key is added only when one loads, and if both
        // fail the outer catch logs instead. For example, plats [1, 3] skips this block and the
        // one for 3.
        if (plats == null || !plats.contains(1)) {
            try {
                try {
                    Class.forName("com.qq.e.comm.managers.GDTADManager");
                } catch (Throwable e1) {
                    Class.forName("com.qq.e.comm.managers.GDTAdSdk");
                }
                platforms.add("gdt");
                platforms.add("GDT2");
                Logger.info(tag, "GDT Version = " + SDKStatus.getIntegrationSDKVersion());
            } catch (Throwable e) {
                Logger.info(tag, "GDTADManager not exist");
            }
        }

        try {
            // Not gated by plats, so this probe always runs.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            platforms.add("TT");
            Logger.info(tag, "TT Version = " + TTAdSdk.getAdManager().getSDKVersion());
        } catch (Throwable e) {
            Logger.info(tag, "TTAdSdk not exist");
        }

        if (plats == null || !plats.contains(2)) {
            try {
                Class.forName("com.zj.zjdsp.ZjDspSdk");
                platforms.add("ZJ");
                Logger.info(tag, "DSP Version = " + ZjDspSdk.getVer());
            } catch (Throwable e) {
                Logger.info(tag, "ZjDspSdk not exist");
            }
        }

        if (plats == null || !plats.contains(3)) {
            try {
                Class.forName("com.kwad.sdk.api.KsAdSDK");
                platforms.add("ks");
                String type = "ad";

                try {
                    Class.forName("com.kwad.sdk.api.KsContentPage");
                    // The extra content-page class upgrades the logged label from "KS-ad" to
                    // "KS-all"; the "ks" key is added either way.
                    type = "all";
                } catch (Throwable ignored) {
                }

                Logger.info(tag, "KS-" + type + " Version = " + KsAdSDKImpl.get().getSDKVersion());
            } catch (Throwable e) {
                Logger.info(tag, "KsAdSDK not exist");
            }
        }

        try {
            Class.forName("com.mbridge.msdk.MBridgeSDK");
            platforms.add("MTG");
            Logger.info(tag, "MTG Version = " + getMtgVersion());
        } catch (Throwable e) {
            Logger.info(tag, "MBridgeSDK not exist");
        }

        if (plats == null || !plats.contains(4)) {
            try {
                Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");
                platforms.add("BD");
                Logger.info(tag, "BD Version = " + AdSettings.getSDKVersion());
            } catch (Throwable e) {
                Logger.info(tag, "BD not exist");
            }
        }

        try {
            // The inner catch handles only ClassNotFoundException; any other Throwable from the
            // first probe skips the fallback and is logged as "sigmob not exist".
            try {
                Class.forName("com.sigmob.sdk.common.Constants");
            } catch (ClassNotFoundException e1) {
                Class.forName("com.sigmob.sdk.Sigmob");
            }
            platforms.add("sig");
            Logger.info(tag, "sigmob Version = " + getSigmobVersion());
        } catch (Throwable e) {
            Logger.info(tag, "sigmob not exist");
        }

        try {
            Class.forName("com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk");
            platforms.add("volice");
            Logger.info(tag, "voice sdk version = " + getVoiceVersion());
        } catch (Throwable e) {
            Logger.info(tag, "voice sdk not exist");
        }

        try {
            Class.forName("com.component.dly.xzzq_ywsdk.YwSDK");
            platforms.add("yw");
            Logger.info(tag, "yw sdk version = " + getYwVersion());
        } catch (Throwable e) {
            Logger.info(tag, "yw sdk not exist");
        }

        try {
            // Adds the key without logging a version.
            Class.forName("com.zj.task.ad.ZjTask");
            platforms.add("zj_task");
        } catch (Throwable e) {
            Logger.info(tag, "task sdk not exist");
        }

        try {
            // Only logs a version; no key is added for this SDK.
            Field field = Class.forName("com.tencent.mm.opensdk.constants.Build").getDeclaredField("SDK_VERSION_NAME");
            Logger.info(tag, "opensdk version = " + field.get(null));
        } catch (Throwable ignored) {
        }

        try {
            // Both classes must load before "jlym" is added; the logged version gets "-" plus a
            // field value appended when that field is readable.
            Class.forName("com.tencent.smtt.sdk.WebView");
            Class.forName("com.iBookStar.views.YmConfig");
            platforms.add("jlym");
            String version = YmConfig.getSDKVersion();
            try {
                Field field = Class.forName("com.iBookStar.b.a").getField("b");
                version += "-" + field.get(null);
            } catch (Throwable ignored) {
            }
            Logger.info(tag, "ym sdk version = " + version);
        } catch (Throwable e) {
            Logger.info(tag, "ym sdk not exist");
        }
    }

    /**
     * Keeps, in their current order, the detected keys also in available, then appends the fixed
     * keys. For example, platforms [H5AD, news, mini, dy, gdt, TT] with available [gdt] becomes
     * [gdt, H5AD, news, mini, dy].
     */
    public void update(ArrayList<String> available) {
        ArrayList<String> filtered = new ArrayList<>();
        for (String platform : platforms) {
            if (available.contains(platform)) {
                filtered.add(platform);
            }
        }
        filtered.addAll(alwaysPlatforms);
        platforms.clear();
        platforms.addAll(filtered);
    }
}
