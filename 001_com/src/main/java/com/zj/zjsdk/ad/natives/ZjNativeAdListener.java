/*
 * Error callback that AdApi.nativeAd hands to the plug-in with the request.
 */
package com.zj.zjsdk.ad.natives;

import com.zj.zjsdk.ad.ZjAdError;

public interface ZjNativeAdListener {
    void onZjAdError(ZjAdError error);
}
