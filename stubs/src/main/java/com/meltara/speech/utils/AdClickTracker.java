// Stand-in for the voice-read ad SDK (com.meltara.speech): handles an ad click by opening the
// advertised app when it is installed, and logs the click.
package com.meltara.speech.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

public class AdClickTracker {
    private final Activity activity;
    private final String adId;
    private final String logId;
    private final String packageName;

    private AdClickTracker(Activity activity, String adId, String logId, String packageName) {
        this.activity = activity;
        this.adId = adId;
        this.logId = logId;
        this.packageName = packageName;
    }

    public static AdClickTracker create(Activity activity, String adId, String logId, String packageName) {
        return new AdClickTracker(activity, adId, logId, packageName);
    }

    public void handleAdClick(SingleAdDetailResult detail, boolean autoClick) {
        Intent launch = packageName == null ? null : activity.getPackageManager().getLaunchIntentForPackage(packageName);
        Log.i("AdClickTracker", "click ad " + adId + " log " + logId + " auto " + autoClick + " -> "
                + (launch != null ? "open " + packageName : packageName + " not installed"));
        if (launch != null) {
            activity.startActivity(launch);
        }
    }
}
