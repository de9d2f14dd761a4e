/*
 * Adapts a reward video ad to the SDK's AdController flow along two paths that loadAd chooses
 * between. When the slot extras carry a video URL, a VideoLoader works from a file in the app
 * cache directory. Otherwise a ZjDspRewardVideoAd is built, directly or by reflection, then given
 * the app id, volume and reward options and loaded. The adapter is that ad's listener: its
 * video-cached callback sets videoCached and reports the load, and later click, show, close,
 * complete and reward events are passed to the interaction listener. showAd, also reached through
 * prepareAd, plays whichever object loadAd created.
 */
package com.zj.zjsdkplug.internal.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.zj.zjdsp.ad.ZjDspRewardVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.ad.AdReporter;
import com.zj.zjsdkplug.internal.ad.AdSlot;
import com.zj.zjsdkplug.internal.base.AdController;
import com.zj.zjsdkplug.internal.callback.AdLoadCallback;
import com.zj.zjsdkplug.internal.listener.AdInteractionListener;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.util.FileUtil;
import com.zj.zjsdkplug.internal.device.Logger;
import com.zj.zjsdkplug.internal.util.StringUtil;
import com.zj.zjsdkplug.internal.util.ThrowableUtil;
import com.zj.zjsdkplug.internal.video.VideoLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class RewardVideoAdapter extends AdController implements ZjDspRewardVideoAdListener {

    /**
     * Created on the first load that takes the SDK path and reused by later loads; it stays null
     * on the URL path.
     */
    private ZjDspRewardVideoAd rewardVideoAd;
    /**
     * Set only when the URL path starts a loader; showAd checks it first, so it takes precedence
     * over rewardVideoAd.
     */
    private VideoLoader videoLoader;

    public RewardVideoAdapter(AdLoadCallback loadCallback, Activity context, AdSlot slot,
            AdInteractionListener listener, AdRequestParams requestParams) {
        super(loadCallback, context, slot, listener, requestParams);
    }

    @Override
    public void prepareAd() {
        // Shows at once, using the Activity held by the controller.
        showAd(context);
    }

    @Override
    public void loadAd() {
        // "lv_url_fix" wins over "lv_url"; if both are empty the SDK path is taken.
        String videoUrl = getVideoUrl();
        if (StringUtil.isNotEmpty(videoUrl)) {
            String err = null;
            try {
                String sign = slot.extras.getString("");
                String filePath = context.getCacheDir() + File.separator + "";
                // The loader starts only if the cache file exists or can be created; after
                // starting it the method returns, so the failure callback below is skipped.
                if (ensureFileExists(filePath)) {
                    // The second argument is the inverse of volumeOn, true when volume is off, and
                    // the adapter itself is the loader's listener.
                    videoLoader = new VideoLoader(0, !requestParams.volumeOn, filePath, videoUrl, sign)
                            .setListener(this);
                    videoLoader.start();
                    return;
                } else {
                    err = "FileNotExist";
                }
            } catch (Throwable e) {
                Logger.error("RewardVideo", "-51-1", e);
                err = ThrowableUtil.describe(e);
            }
            // Reached after "FileNotExist" or after an exception while building the loader; both
            // report code 999000 with that text.
            if (loadCallback != null) {
                loadCallback.onAdLoadFailed(slot, 999000, err);
            }
        } else {
            try {
                if (rewardVideoAd == null) {
                    try {
                        // If the direct constructor throws, for example when the linked ad library
                        // lacks that signature, a four-argument constructor found by reflection is
                        // tried with the load callback's app id and the slot id.
                        rewardVideoAd = new ZjDspRewardVideoAd(context, slot.slotId, this);
                    } catch (Throwable e) {
                        // Fall back to the four-argument constructor looked up by reflection
                        Class<?> clazz = Class.forName("");
                        Constructor<?> constructor = clazz
                                .getConstructor(Activity.class, ZjDspRewardVideoAdListener.class, String.class,
                                        String.class);
                        rewardVideoAd = (ZjDspRewardVideoAd) constructor
                                .newInstance(context, this, loadCallback.appId, slot.slotId);
                    }
                }

                // An app id in "pm_app_id" is passed to the ad; a failing setter is ignored so
                // loading still goes on.
                String pmAppId = slot.extras.getString("pm_app_id");
                if (StringUtil.isNotEmpty(pmAppId)) {
                    try {
                        rewardVideoAd.setAppId(pmAppId);
                    } catch (Throwable e) {
                    }
                }

                try {
                    rewardVideoAd.setVolumeOn(requestParams.volumeOn);
                } catch (Throwable e) {
                }

                try {
                    // If RewardOptions or its setter is missing, the four setters are called one
                    // by one by reflection, and a failure there is dropped as well.
                    ZjDspRewardVideoAd.RewardOptions rewardOptions = new ZjDspRewardVideoAd.RewardOptions();
                    rewardOptions.userId = requestParams.userId;
                    rewardOptions.rewardName = requestParams.rewardName;
                    rewardOptions.rewardAmount = requestParams.rewardAmount;
                    rewardOptions.extra = requestParams.extra;

                    rewardVideoAd.setRewardOptions(rewardOptions);
                } catch (Throwable e) {
                    try {
                        rewardVideoAd.getClass().getMethod("setUserId", String.class)
                                .invoke(rewardVideoAd, requestParams.userId);
                        rewardVideoAd.getClass().getMethod("setRewardName", String.class)
                                .invoke(rewardVideoAd, requestParams.rewardName);
                        rewardVideoAd.getClass().getMethod("setRewardAmount", int.class)
                                .invoke(rewardVideoAd, requestParams.rewardAmount);
                        rewardVideoAd.getClass().getMethod("setExtra", String.class)
                                .invoke(rewardVideoAd, requestParams.extra);
                    } catch (Throwable ignored) {
                    }
                }

                // Success is not reported here but later by onRewardVideoAdVideoCached; a throw
                // from building or loading reports 999000 with a "-51_" prefix.
                rewardVideoAd.loadAd();
            } catch (Throwable e) {
                Logger.error("RewardVideo", "loadAd error", e);
                if (loadCallback != null) {
                    loadCallback.onAdLoadFailed(slot, 999000, "-51_" + ThrowableUtil.describe(e));
                }
            }
        }
    }

    @Override
    public void showAd(Activity context) {
        if (videoLoader != null) {
            try {
                if (listener != null) {
                    listener.onAdWillShow(slot);
                }
                // onAdWillShow is sent before the loader starts showing, and a failure reports
                // 999000 with a "-52-1_" prefix.
                videoLoader.showAd(context);
            } catch (Throwable e) {
                Logger.error("RewardVideo", "render error", e);
                if (listener != null) {
                    listener
                            .onAdError(slot, 999000, "-52-1_" + ThrowableUtil.describe(e), true);
                }
            }
        } else {
            try {
                // Shows only after the cached callback has set videoCached and isValid agrees; if
                // isValid throws, the earlier true is kept.
                boolean canShow = rewardVideoAd != null && videoCached;
                if (canShow) {
                    try {
                        canShow = rewardVideoAd.isValid();
                    } catch (Throwable e) {
                    }
                }
                if (rewardVideoAd != null && canShow) {
                    if (listener != null) {
                        listener.onAdWillShow(slot);
                    }
                    rewardVideoAd.showAD(context);
                } else {
                    if (listener != null) {
                        // An ad that is not loaded or is no longer valid gets code 999001 with a
                        // message asking for a successful load before showing.
                        listener.onAdError(slot, 999001, "成功加载广告后再进行广告展示！",
                                true);
                    }
                }
            } catch (Throwable e) {
                Logger.error("RewardVideo", "showAD error", e);
                if (listener != null) {
                    listener
                            .onAdError(slot, 999000, "-52_" + ThrowableUtil.describe(e), true);
                }
            }
        }
    }

    private String getVideoUrl() {
        String url = slot.extras.getString("lv_url_fix");
        if (TextUtils.isEmpty(url)) {
            url = slot.extras.getString("lv_url");
        }
        return url;
    }

    private boolean ensureFileExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // FileUtil.createFile is asked to create the file, and existence is checked again
            // afterwards instead of trusting the call.
            FileUtil.createFile(context, "", file);
        }
        return file.exists();
    }

    @Override
    public void onRewardVideoAdLoaded(String deviceId) {

    }

    @Override
    public void onRewardVideoAdVideoCached() {
        // videoCached is set only when a load callback exists, so without one showAd keeps
        // refusing the ad.
        if (loadCallback != null) {
            videoCached = true;
            loadCallback.onAdLoaded(slot, this);
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (listener != null) {
            listener.onAdClicked(slot);
        }
    }

    @Override
    public void onRewardVideoAdClose() {
        if (listener != null) {
            listener.onAdClosed(slot);
        }
    }

    @Override
    public void onRewardVideoAdShow() {
        if (listener != null) {
            listener.onAdShown(slot);
        }
    }

    @Override
    public void onRewardVideoAdError(ZjDspAdError error) {
        if (loadCallback != null) {
            // A load error goes both to the load callback and to AdReporter with the same code and
            // message.
            loadCallback.onAdLoadFailed(slot, error.getErrorCode(), error.getErrorMsg());
        }
        AdReporter.report(slot, 4, error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdVideoComplete() {
        if (listener != null) {
            listener.onAdCompleted(slot);
        }
    }

    @Override
    public void onRewardVideoAdReward(String token) {
        // The token is not passed on; the listener receives only the slot.
        if (listener != null) {
            listener.onAdRewarded(slot);
        }
    }

    @Override
    public void onRewardVideoAdShowError(ZjDspAdError error) {
        // A show error goes to the interaction listener and is reported to AdReporter the same way
        // as load errors.
        if (listener != null) {
            listener
                    .onAdError(slot, error.getErrorCode(), error.getErrorMsg(), true);
        }
        AdReporter.report(slot, 4, error.getErrorCode(),
                error.getErrorMsg());
    }

}
