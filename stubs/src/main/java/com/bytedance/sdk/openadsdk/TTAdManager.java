// Stand-in for the ad network SDK com.bytedance.sdk.openadsdk: the manager's version.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getSDKVersion() {
        return "0.0.0-stand-in";
    }
}
