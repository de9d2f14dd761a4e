/*
 * Interstitial ad callbacks; ZjInterstitialAd calls onZjAdError itself when no plug-in is found.
 */
package com.zj.zjsdk.ad;

public interface ZjInterstitialAdListener {
    void onZjAdLoaded();

    void onZjAdShow();

    void onZjAdClicked();

    void onZjAdError(ZjAdError error);

    void onZjAdClosed();
}
