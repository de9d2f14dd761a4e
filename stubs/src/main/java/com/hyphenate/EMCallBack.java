// Stand-in for the IM SDK (com.hyphenate): callback of a call that gives no value.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
