// Stand-in for the IM SDK (com.hyphenate): callback of a call that gives a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
