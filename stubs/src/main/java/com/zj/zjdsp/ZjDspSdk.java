// Stand-in for the DSP ad SDK com.zj.zjdsp: its version.
package com.zj.zjdsp;

public class ZjDspSdk {
    public static String getVer() {
        return "0.0.0-stand-in";
    }
}
