package com.zj.zjsdkplug.internal.params;

/**
 * What the app asked for with an ad request.
 */
public class AdRequestParams {
    public boolean volumeOn;
    public String userId;
    public String rewardName;
    public int rewardAmount;
    public String extra;
}
