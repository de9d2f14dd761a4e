/*
 * Renders a template feed ad into a container the caller supplies, using the plug-in's
 * INativeExpressAd. The constructor gets that object from the AdApi and leaves it null, reporting
 * nothing, when no plug-in is loaded. The interaction listener is kept here and also forwarded to
 * the plug-in object. That lets render report error 999992 through onRenderFail when there is no
 * plug-in. A listener set after render misses that failure.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.INativeExpressAd;
import com.zj.zjsdk.internal.plugin.PluginLoader;

/**
 * 信息流模板广告，渲染到调用方给出的容器中
 */
public class ZjNativeAd {
    private INativeExpressAd expressAd;
    /**
     * Kept only so render can report the missing-plug-in failure; null until
     * setExpressInteractionListener runs.
     */
    private FeedFullVideoAdInteractionListener listener;

    public ZjNativeAd(Activity context, String posId) {
        AdApi adApi = PluginLoader.INSTANCE.getAdApi(context);
        if (adApi != null) {
            expressAd = adApi.nativeExpressAd(context, posId);
        }
    }

    public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
        this.listener = listener;
        INativeExpressAd expressAd = this.expressAd;
        if (expressAd != null) {
            expressAd.setExpressInteractionListener(listener);
        }
    }

    /**
     * 渲染广告；没有广告插件时回调onRenderFail
     */
    public void render(ViewGroup container) {
        INativeExpressAd expressAd = this.expressAd;
        if (expressAd != null) {
            expressAd.render(container);
        } else if (listener != null) {
            listener.onRenderFail(container, new ZjAdError(999992, "ad plug-in not loaded"));
        }
    }

    public interface FeedFullVideoAdInteractionListener {
        void onZjAdClose();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, ZjAdError error);
    }
}
