/*
 * Plug-in side of ZjNativeAd, which forwards its listener and container here.
 */
package com.zj.zjsdk.api.i;

import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjNativeAd;

public interface INativeExpressAd {
    void setExpressInteractionListener(ZjNativeAd.FeedFullVideoAdInteractionListener listener);

    void render(ViewGroup container);
}
