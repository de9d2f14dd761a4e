/*
 * Exposes ad loading and showing to WebView JavaScript. Each @JavascriptInterface call is
 * forwarded to an IJsAdSdk created from the AdApi when this object is constructed.
 */
package com.zj.zjsdk.js;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.api.i.IJsAdSdk;
import com.zj.zjsdk.internal.plugin.PluginLoader;

public class ZjJSAdSdk {
    /**
     * getAdApi gets a null context, so construction cannot load a plugin file; only an already
     * loaded plugin or a class on the SDK's class path can serve.
     */
    private final IJsAdSdk adSdk = PluginLoader.INSTANCE.getAdApi(null).newJSAdSdk();

    @JavascriptInterface
    public void loadAd(String posId, String size) {
        adSdk.loadAd(posId, size);
    }

    @JavascriptInterface
    public Object setJSSDKCallBack(Context context, WebView webView, ZjUser zjUser) {
        return adSdk.setJSSDKCallBack(context, webView, zjUser);
    }

    @JavascriptInterface
    public void showAd() {
        adSdk.showAd();
    }
}
