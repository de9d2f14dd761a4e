/*
 * Full-screen feed video handle: loadAd takes a ZjSize and a count, and onResume is given a list
 * of loaded ads.
 */
package com.zj.zjsdk.api.i;

import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;

import java.util.List;

public interface IExpressFeedFullVideo {
    void loadAd(ZjSize size, int count);

    void onResume(List<ZjExpressFeedFullVideoAd> ads);
}
