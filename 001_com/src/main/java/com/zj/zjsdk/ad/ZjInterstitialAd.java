/*
 * Wraps an interstitial ad supplied by the plug-in. The constructor asks PluginLoader for the
 * AdApi and keeps the IInterstitialAd it returns; when there is no AdApi, it sends error 999992 to
 * the listener at once. loadAd and showAd do nothing when no ad object was created.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.IInterstitialAd;
import com.zj.zjsdk.internal.plugin.PluginLoader;

public class ZjInterstitialAd {
    /**
     * Starts false and is read only inside loadAd, so setVolumeOn must be called before loadAd to
     * affect that load.
     */
    private boolean volumeOn;
    private IInterstitialAd interstitialAd;

    public ZjInterstitialAd(Activity context, String posId, ZjInterstitialAdListener listener) {
        AdApi adApi = PluginLoader.INSTANCE.getAdApi(context);
        if (adApi != null) {
            interstitialAd = adApi.interstitialAd(context, posId, listener);
        } else {
            listener.onZjAdError(new ZjAdError(999992, "ad plug-in not loaded"));
        }
    }

    /**
     * 加载插屏广告
     */
    public void loadAd() {
        IInterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.loadAd(volumeOn);
        }
    }

    /**
     * 展示已加载的插屏广告
     */
    public void showAd() {
        IInterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.showAd();
        }
    }

    public void setVolumeOn(boolean on) {
        volumeOn = on;
    }
}
