/*
 * Gives WebView JavaScript access to user data and callback setup through an IJsSdk taken from the
 * AdApi when this object is constructed.
 */
package com.zj.zjsdk.js;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.api.i.IJsSdk;
import com.zj.zjsdk.internal.plugin.PluginLoader;

public class ZjJSSdk {
    /**
     * Built with a null context, so construction never loads a plugin file itself.
     */
    private final IJsSdk jsSdk = PluginLoader.INSTANCE.getAdApi(null).newJSSdk();

    @JavascriptInterface
    public String getUser() {
        return jsSdk.getUser();
    }

    @JavascriptInterface
    public Object setJSSDKCallBack(Context context, WebView wv, ZjUser user) {
        return jsSdk.setJSSDKCallBack(context, wv, user);
    }
}
