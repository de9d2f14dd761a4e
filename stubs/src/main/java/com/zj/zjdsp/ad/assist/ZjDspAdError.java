// Stand-in for the DSP ad SDK com.zj.zjdsp: an error with code and message.
package com.zj.zjdsp.ad.assist;

public class ZjDspAdError {
    private final int errorCode;
    private final String errorMsg;

    public ZjDspAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
