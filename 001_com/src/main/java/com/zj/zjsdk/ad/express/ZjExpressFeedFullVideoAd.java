package com.zj.zjsdk.ad.express;

/**
 * One loaded full-screen feed video, as the plug-in hands it back.
 */
public interface ZjExpressFeedFullVideoAd {
}
