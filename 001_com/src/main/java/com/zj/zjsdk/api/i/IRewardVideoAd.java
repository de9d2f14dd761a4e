/*
 * Plug-in side of ZjRewardVideoAd, whose stored user id reaches loadAd.
 */
package com.zj.zjsdk.api.i;

public interface IRewardVideoAd {
    void loadAd(String userId);

    void showAD();
}
