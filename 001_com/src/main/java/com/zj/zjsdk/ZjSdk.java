package com.zj.zjsdk;

import android.app.Application;
import android.content.Context;

import com.zj.zjsdk.internal.plugin.PluginLoader;
import com.zj.zmmkv.ZMMKV;

import java.util.ArrayList;
import java.util.List;

public class ZjSdk {
    /**
     * Ids of the ad networks (1-4) turned off for this app; none is.
     */
    private static final List<Integer> PLATS = new ArrayList<>();

    /**
     * 初始化SDK：先启动存储，再由PluginLoader加载广告插件
     */
    public static void init(Application context, String appId) {
        ZMMKV.initialize(context);
        PluginLoader.INSTANCE.init2(context, appId, null);
    }

    /**
     * The version as "a.b.c.d", read from PluginLoader.PLUGIN_VERSION (a bb cc dd).
     */
    public static String getSdkVersion(Context context) {
        int v = PluginLoader.PLUGIN_VERSION;
        return v / 1000000 + "." + v / 10000 % 100 + "." + v / 100 % 100 + "." + v % 100;
    }

    public static List<Integer> getPlats() {
        return PLATS;
    }

    public interface ZjSdkInitListener {
        void initFail();
    }
}
