/*
 * Forwards native feed ad loading to a plugin-supplied INative and passes along the volume flag
 * set through setVolumeOn. Without an AdApi the listener receives error 999992, and both load
 * methods do nothing.
 */
package com.zj.zjsdk.ad.natives;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.INative;
import com.zj.zjsdk.internal.plugin.PluginLoader;

public class ZjNativeAd {
    /**
     * Starts as false and is read only when a load is forwarded, so setVolumeOn must come before
     * loadAd or loadAdList to take effect.
     */
    private boolean volumeOn;
    private INative nativeAd;

    public ZjNativeAd(Activity context, String posId, ZjNativeAdListener listener) {
        AdApi adApi = PluginLoader.INSTANCE.getAdApi(context);
        if (adApi != null) {
            nativeAd = adApi.nativeAd(context, posId, listener);
        } else {
            listener.onZjAdError(new ZjAdError(999992, ""));
        }
    }

    /**
     * 加载信息流广告
     */
    public void loadAd() {
        INative nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.loadAd(volumeOn);
        }
    }

    /**
     * 批量加载信息流广告
     */
    public void loadAdList(int count) {
        INative nativeAd = this.nativeAd;
        if (nativeAd != null) {
            // The count goes to the plugin without any range check here.
            nativeAd.loadAdList(count, volumeOn);
        }
    }

    public void setVolumeOn(boolean on) {
        volumeOn = on;
    }
}
