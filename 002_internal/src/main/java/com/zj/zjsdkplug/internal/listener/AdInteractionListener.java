/*
 * Events of one ad slot's display, from about to show through click, completion, reward and close,
 * plus errors with a code and message.
 */
package com.zj.zjsdkplug.internal.listener;

import com.zj.zjsdkplug.internal.ad.AdSlot;

public interface AdInteractionListener {
    void onAdWillShow(AdSlot slot);

    void onAdShown(AdSlot slot);

    void onAdClicked(AdSlot slot);

    void onAdCompleted(AdSlot slot);

    void onAdRewarded(AdSlot slot);

    void onAdClosed(AdSlot slot);

    void onAdError(AdSlot slot, int code, String msg, boolean showing);
}
