package com.zj.zjsdkplug.internal.callback;

import com.zj.zjsdkplug.internal.ad.AdSlot;
import com.zj.zjsdkplug.internal.base.AdController;

/**
 * Told when a slot's ad has loaded or failed; carries the app id the slot is loaded for.
 */
public abstract class AdLoadCallback {
    public final String appId;

    public AdLoadCallback(String appId) {
        this.appId = appId;
    }

    public abstract void onAdLoaded(AdSlot slot, AdController controller);

    public abstract void onAdLoadFailed(AdSlot slot, int code, String msg);
}
