/*
 * Holds, for one ad slot, what a network-specific subclass needs: the load callback, the activity,
 * the slot, the interaction listener and the request parameters. Subclasses supply loadAd,
 * prepareAd and showAd.
 */
package com.zj.zjsdkplug.internal.base;

import android.app.Activity;

import com.zj.zjsdkplug.internal.ad.AdSlot;
import com.zj.zjsdkplug.internal.callback.AdLoadCallback;
import com.zj.zjsdkplug.internal.listener.AdInteractionListener;
import com.zj.zjsdkplug.internal.params.AdRequestParams;

/**
 * Base of an ad network's adapter for one slot: it loads, then shows, and reports to the callback
 * and the listener.
 */
public abstract class AdController {
    protected final AdLoadCallback loadCallback;
    protected final Activity context;
    protected final AdSlot slot;
    protected final AdInteractionListener listener;
    protected final AdRequestParams requestParams;
    /**
     * The only field that isn't final; the constructor leaves it false for subclasses to set.
     */
    protected boolean videoCached;

    public AdController(AdLoadCallback loadCallback, Activity context, AdSlot slot,
            AdInteractionListener listener, AdRequestParams requestParams) {
        this.loadCallback = loadCallback;
        this.context = context;
        this.slot = slot;
        this.listener = listener;
        this.requestParams = requestParams;
    }

    public abstract void loadAd();

    public abstract void prepareAd();

    public abstract void showAd(Activity context);
}
