/*
 * Wraps a splash ad. The constructor passes the listener and the wait limit in seconds to the
 * plug-in's AdApi, or reports error 999992 at once when no plug-in is loaded. fetchAndShowIn then
 * loads the ad and shows it in the given container, and does nothing when construction found no
 * plug-in.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.ISplashAd;
import com.zj.zjsdk.internal.plugin.PluginLoader;

public class ZjSplashAd {
    private ISplashAd splashAd;

    /**
     * @param fetchDelay 等待广告的最长时间（秒）
     */
    public ZjSplashAd(Activity context, ZjSplashAdListener listener, String posId, int fetchDelay) {
        AdApi adApi = PluginLoader.INSTANCE.getAdApi(context);
        if (adApi != null) {
            splashAd = adApi.splashAd(context, posId, listener, fetchDelay);
        } else {
            listener.onZjAdError(new ZjAdError(999992, "ad plug-in not loaded"));
        }
    }

    /**
     * 加载并在容器中展示开屏广告
     */
    public void fetchAndShowIn(ViewGroup container) {
        ISplashAd splashAd = this.splashAd;
        if (splashAd != null) {
            splashAd.fetchAndShowIn(container);
        }
    }
}
