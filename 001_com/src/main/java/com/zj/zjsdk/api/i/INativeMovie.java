/*
 * Plug-in handle from AdApi.nativeMovie, with load and lifecycle calls.
 */
package com.zj.zjsdk.api.i;

public interface INativeMovie {
    void loadAd(int skipTime, boolean volumeOn);

    void onResume();

    void onDestroy();
}
