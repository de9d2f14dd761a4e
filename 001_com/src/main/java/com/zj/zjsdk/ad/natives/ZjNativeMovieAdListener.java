/*
 * Error callback that AdApi.nativeMovie hands to the plug-in with its container.
 */
package com.zj.zjsdk.ad.natives;

import com.zj.zjsdk.ad.ZjAdError;

public interface ZjNativeMovieAdListener {
    void onZjAdError(ZjAdError error);
}
