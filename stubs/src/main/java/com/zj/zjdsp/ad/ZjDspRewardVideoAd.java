// Stand-in for the DSP ad SDK com.zj.zjdsp: a reward video ad. There is no ad server here, so
// loadAd reports "no ad" for the slot on the main thread, and showAD reports that nothing loaded.
package com.zj.zjdsp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zj.zjdsp.ad.assist.ZjDspAdError;

public class ZjDspRewardVideoAd {
    private final String slotId;
    private final ZjDspRewardVideoAdListener listener;
    private String appId;
    private boolean volumeOn;
    private RewardOptions rewardOptions;

    public ZjDspRewardVideoAd(Activity activity, String slotId, ZjDspRewardVideoAdListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void setRewardOptions(RewardOptions rewardOptions) {
        this.rewardOptions = rewardOptions;
    }

    public void loadAd() {
        String user = rewardOptions != null ? rewardOptions.userId : null;
        ZjDspAdError error = new ZjDspAdError(404, "no ad for slot " + slotId + " (app " + appId + ", user " + user
                + ", volume " + (volumeOn ? "on" : "off") + "): no ad server");
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardVideoAdError(error));
    }

    /**
     * Only a loaded ad is valid, and none loads here.
     */
    public boolean isValid() {
        return false;
    }

    public void showAD(Activity activity) {
        listener.onRewardVideoAdShowError(new ZjDspAdError(405, "ad for slot " + slotId + " not loaded"));
    }

    public static class RewardOptions {
        public String userId;
        public String rewardName;
        public int rewardAmount;
        public String extra;
    }
}
