// Stand-in for the ad network SDK com.bytedance.sdk.openadsdk: only the version call that
// AdPlatformRegistry logs.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
