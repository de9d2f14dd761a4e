// Stand-in for the voice-read ad SDK (com.meltara.speech): the status request, of which only the
// SDK version (appVersion) is read.
package com.meltara.speech.voicereadsdk.bean.req;

public class AdStatusParams {
    public final String appVersion = "0.0.0-stand-in";

    public AdStatusParams(String a, String b, String c, String d, String e, int f, int g, int h,
            String i, String j, String k) {
    }
}
