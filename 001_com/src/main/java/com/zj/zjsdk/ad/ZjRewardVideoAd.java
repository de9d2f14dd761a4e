/*
 * Wraps a rewarded video ad from the plug-in. The constructor gets an IRewardVideoAd from the
 * AdApi or, with no plug-in, sends error 999992 to the listener right away. setUserId only stores
 * the id, and loadAd passes the stored value to the plug-in, so an id set after loadAd does not
 * reach that load. loadAd and showAD do nothing without an ad object.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.IRewardVideoAd;
import com.zj.zjsdk.internal.plugin.PluginLoader;

public class ZjRewardVideoAd {
    private String userId;
    private IRewardVideoAd rewardVideoAd;

    public ZjRewardVideoAd(Activity context, String posId, ZjRewardVideoAdListener listener) {
        AdApi adApi = PluginLoader.INSTANCE.getAdApi(context);
        if (adApi != null) {
            rewardVideoAd = adApi.rewardVideoAd(context, posId, listener);
        } else {
            listener.onZjAdError(new ZjAdError(999992, "ad plug-in not loaded"));
        }
    }

    /**
     * 奖励发放给该用户，需在loadAd()之前设置
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 加载激励视频广告
     */
    public void loadAd() {
        IRewardVideoAd rewardVideoAd = this.rewardVideoAd;
        if (rewardVideoAd != null) {
            rewardVideoAd.loadAd(userId);
        }
    }

    /**
     * 展示已缓存的激励视频
     */
    public void showAD() {
        IRewardVideoAd rewardVideoAd = this.rewardVideoAd;
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD();
        }
    }
}
