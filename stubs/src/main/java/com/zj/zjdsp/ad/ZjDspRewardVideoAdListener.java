// Stand-in for the DSP ad SDK com.zj.zjdsp: the reward video's listener.
package com.zj.zjdsp.ad;

import com.zj.zjdsp.ad.assist.ZjDspAdError;

public interface ZjDspRewardVideoAdListener {
    void onRewardVideoAdLoaded(String id);

    void onRewardVideoAdVideoCached();

    void onRewardVideoAdShow();

    void onRewardVideoAdShowError(ZjDspAdError error);

    void onRewardVideoAdClick();

    void onRewardVideoAdVideoComplete();

    void onRewardVideoAdReward(String token);

    void onRewardVideoAdClose();

    void onRewardVideoAdError(ZjDspAdError error);
}
