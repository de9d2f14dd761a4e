/*
 * Forwards native movie ad load, resume and destroy calls to a plugin-supplied INativeMovie bound
 * to the given container. Skip time and volume are held here and passed on only when loadAd runs,
 * so the setters must be called first. Without an AdApi the listener gets error 999992 and every
 * method does nothing.
 */
package com.zj.zjsdk.ad.natives;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.INativeMovie;
import com.zj.zjsdk.internal.plugin.PluginLoader;

public class ZjNativeMovieAd {
    /**
     * Defaults to 0 and is sent to the plugin as is, with no range check.
     */
    private int skipTime;
    private boolean volumeOn;
    private INativeMovie nativeMovie;

    public ZjNativeMovieAd(Activity context, ViewGroup container, String posId, ZjNativeMovieAdListener listener) {
        AdApi adApi = PluginLoader.INSTANCE.getAdApi(context);
        if (adApi != null) {
            nativeMovie = adApi.nativeMovie(context, posId, container, listener);
        } else {
            listener.onZjAdError(new ZjAdError(999992, ""));
        }
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        INativeMovie nativeMovie = this.nativeMovie;
        if (nativeMovie != null) {
            // The delegate is not cleared after destroy, so later calls still reach the plugin
            // object.
            nativeMovie.onDestroy();
        }
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        INativeMovie nativeMovie = this.nativeMovie;
        if (nativeMovie != null) {
            nativeMovie.loadAd(skipTime, volumeOn);
        }
    }

    /**
     * 恢复广告
     */
    public void resume() {
        INativeMovie nativeMovie = this.nativeMovie;
        if (nativeMovie != null) {
            nativeMovie.onResume();
        }
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public void setVolumeOn(boolean on) {
        volumeOn = on;
    }
}
