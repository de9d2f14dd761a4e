// Stand-in for the ad network SDK com.qq.e: only the version call that AdPlatformRegistry logs.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "0.0.0-stand-in";
    }
}
