package com.zj.zjsdk.ad;

/**
 * An ad error as the listeners receive it: a code and a message.
 */
public class ZjAdError {
    private final int errorCode;
    private final String errorMsg;

    public ZjAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "ZjAdError{" + errorCode + ", " + errorMsg + "}";
    }
}
