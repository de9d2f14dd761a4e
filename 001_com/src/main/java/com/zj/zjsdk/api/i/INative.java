/*
 * Plug-in handle from AdApi.nativeAd; loads one ad or a counted list.
 */
package com.zj.zjsdk.api.i;

public interface INative {
    void loadAd(boolean volumeOn);

    void loadAdList(int count, boolean volumeOn);
}
