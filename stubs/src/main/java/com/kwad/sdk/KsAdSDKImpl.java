// Stand-in for the ad network SDK com.kwad.sdk: only the version call that AdPlatformRegistry logs.
package com.kwad.sdk;

public class KsAdSDKImpl {
    private static final KsAdSDKImpl INSTANCE = new KsAdSDKImpl();

    public static KsAdSDKImpl get() {
        return INSTANCE;
    }

    public String getSDKVersion() {
        return "0.0.0-stand-in";
    }
}
