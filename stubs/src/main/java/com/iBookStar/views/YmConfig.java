// Stand-in for the reading-ad SDK com.iBookStar.views: only the version call that AdPlatformRegistry logs.
package com.iBookStar.views;

public class YmConfig {
    public static String getSDKVersion() {
        return "0.0.0-stand-in";
    }
}
