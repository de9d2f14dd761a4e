package com.zj.zjsdk.js;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.api.i.IJSAppSdk;
import com.zj.zjsdk.internal.plugin.PluginLoader;

/**
 * Forwards JavaScript calls for app download, install checks and launching by package name or
 * scheme to an IJSAppSdk obtained from the AdApi at construction.
 */
public class ZjJSAppSdk {
    /**
     * The null context means this relies on the plugin already being loaded, or on a class on the
     * SDK's class path.
     */
    private final IJSAppSdk appSdk = PluginLoader.INSTANCE.getAdApi(null).newJSAppSdk();

    @JavascriptInterface
    public void downloadApk(String id, String url) {
        appSdk.downloadApk(id, url);
    }

    @JavascriptInterface
    public boolean hasInstallApk(String packageName) {
        // The plugin's answer is returned straight to JavaScript as a boolean.
        return appSdk.hasInstallApk(packageName);
    }

    @JavascriptInterface
    public Object setJSSDKCallBack(Context context, WebView webView, ZjUser user) {
        return appSdk.setJSSDKCallBack(context, webView, user);
    }

    @JavascriptInterface
    public void wakeAppByPkgName(String packageName, String schema) {
        appSdk.wakeAppByPkgName(packageName, schema);
    }

    @JavascriptInterface
    public void wakeAppBySchema(String schema) {
        appSdk.wakeAppBySchema(schema);
    }
}
