/*
 * Plug-in object from AdApi.newJSAdSdk; it binds to a WebView and loads and shows an ad by
 * position id.
 */
package com.zj.zjsdk.api.i;

import android.content.Context;
import android.webkit.WebView;

import com.zj.zjsdk.ZjUser;

public interface IJsAdSdk {
    void loadAd(String posId, String size);

    Object setJSSDKCallBack(Context context, WebView webView, ZjUser user);

    void showAd();
}
