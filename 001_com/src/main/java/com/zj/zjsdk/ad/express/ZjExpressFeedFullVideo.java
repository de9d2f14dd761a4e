/*
 * Wraps a plugin-provided express feed full-screen video ad. The constructor asks PluginLoader for
 * the AdApi and keeps the IExpressFeedFullVideo it returns. Later loadAd and onResume calls go to
 * that object, with loadAd passing the size stored at construction. Without an AdApi the listener
 * gets error 999992 at once, and every later call does nothing because the delegate stays null.
 */
package com.zj.zjsdk.ad.express;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.IExpressFeedFullVideo;
import com.zj.zjsdk.internal.plugin.PluginLoader;

import java.util.List;

public class ZjExpressFeedFullVideo {
    private final ZjSize size;
    private IExpressFeedFullVideo expressAd;

    /**
     *@param context 上下文
     *@param posId 广告位
     *@param zjSize 视频宽高
     *@param listener 广告回调
     */
    public ZjExpressFeedFullVideo(Activity context, String posId, ZjSize zjSize, ZjExpressFeedFullVideoListener listener) {
        size = zjSize;
        AdApi adApi = PluginLoader.INSTANCE.getAdApi(context);
        if (adApi != null) {
            expressAd = adApi.expressFeedFullVideo(context, posId, listener);
        } else {
            // The error is reported synchronously inside the constructor, so the listener must
            // already be able to handle callbacks when the object is built.
            listener.onZjAdError(new ZjAdError(999992, ""));
        }
    }

    /**
     *@param context 上下文
     *@param posId 广告位
     *@param listener 广告回调
     */
    public ZjExpressFeedFullVideo(Activity context, String posId, ZjExpressFeedFullVideoListener listener) {
        // The size is null here and is passed unchanged to the plugin's loadAd.
        this(context, posId, null, listener);
    }

    /**
     * 默认加载1条视频
     */
    public void loadAd() {
        loadAd(1);
    }

    /**
     * 加载广告
     */
    public void loadAd(int count) {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        IExpressFeedFullVideo expressAd = this.expressAd;
        if (expressAd != null) {
            expressAd.loadAd(size, count);
        }
    }

    /**
     * 在onResume()回调的时候调用该方法。
     */
    public void onResume(List<ZjExpressFeedFullVideoAd> ads) {
        // Does nothing when construction found no AdApi; the ad list is passed to the plugin
        // unchanged.
        IExpressFeedFullVideo expressAd = this.expressAd;
        if (expressAd != null) {
            expressAd.onResume(ads);
        }
    }

}
