/*
 * Handles a click on the app-permission screen. It reports the click as an ad click for the
 * activity's current ad detail, then closes the screen.
 */
package com.meltara.speech.listener;

import android.view.View;

import com.meltara.speech.utils.AdClickTracker;
import com.meltara.speech.utils.ClickListener;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppPermissionActivity;

/**
 * 防止误触监听器
 */
public class AppPermissionClickListener extends ClickListener {

    public final SpeechVoiceAppPermissionActivity activity;

    public AppPermissionClickListener(SpeechVoiceAppPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSafeClick(View v) {
        SingleAdDetailResult adDetail = activity.adDetail;
        // The ad detail is read when the click happens, so the activity must have set adDetail
        // before any click can arrive. Its id, log id and package name build the tracker.
        AdClickTracker.create(activity, adDetail.adId, adDetail.logId, adDetail.packageName).handleAdClick(adDetail, false);
        activity.finish();    }
}
