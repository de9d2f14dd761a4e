/*
 * Plug-in side of ZjSplashAd; it loads the ad and shows it in the given container.
 */
package com.zj.zjsdk.api.i;

import android.view.ViewGroup;

public interface ISplashAd {
    void fetchAndShowIn(ViewGroup container);
}
