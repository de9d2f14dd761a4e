/*
 * Error callback that AdApi.expressFeedFullVideo hands to the plug-in.
 */
package com.zj.zjsdk.ad.express;

import com.zj.zjsdk.ad.ZjAdError;

public interface ZjExpressFeedFullVideoListener {
    void onZjAdError(ZjAdError error);
}
