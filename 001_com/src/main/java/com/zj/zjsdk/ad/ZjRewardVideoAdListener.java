/*
 * Rewarded video callbacks from loading and caching through showing, completion, reward and close;
 * ZjRewardVideoAd calls onZjAdError itself when no plug-in is loaded.
 */
package com.zj.zjsdk.ad;

public interface ZjRewardVideoAdListener {
    void onZjAdLoaded(String id);

    void onZjAdVideoCached();

    void onZjAdShow();

    void onZjAdShowError(ZjAdError error);

    void onZjAdClick();

    void onZjAdVideoComplete();

    void onZjAdReward(String tradeId);

    void onZjAdTradeId(String tradeId, String extra, boolean verified);

    void onZjAdClose();

    void onZjAdError(ZjAdError error);
}
