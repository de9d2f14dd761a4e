/*
 * Plug-in side of ZjInterstitialAd, which passes its stored volume flag to loadAd.
 */
package com.zj.zjsdk.api.i;

public interface IInterstitialAd {
    void loadAd(boolean volumeOn);

    void showAd();
}
