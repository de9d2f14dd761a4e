/*
 * Plug-in object from AdApi.newJSAppSdk that binds to a WebView and downloads, checks for and
 * wakes apps by package name or schema.
 */
package com.zj.zjsdk.api.i;

import android.content.Context;
import android.webkit.WebView;

import com.zj.zjsdk.ZjUser;

public interface IJSAppSdk {
    void downloadApk(String id, String url);

    boolean hasInstallApk(String packageName);

    Object setJSSDKCallBack(Context context, WebView webView, ZjUser user);

    void wakeAppByPkgName(String packageName, String schema);

    void wakeAppBySchema(String schema);
}
