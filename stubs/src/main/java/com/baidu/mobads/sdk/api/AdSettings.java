// Stand-in for the ad network SDK com.baidu.mobads: only the version call that AdPlatformRegistry logs.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    public static String getSDKVersion() {
        return "0.0.0-stand-in";
    }
}
