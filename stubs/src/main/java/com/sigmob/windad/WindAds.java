// Stand-in for the ad network SDK com.sigmob.windad: only the version call that AdPlatformRegistry logs.
package com.sigmob.windad;

public class WindAds {
    public static String getVersion() {
        return "0.0.0-stand-in";
    }
}
