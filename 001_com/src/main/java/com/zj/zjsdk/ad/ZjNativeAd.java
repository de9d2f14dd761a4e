package com.zj.zjsdk.ad;

/**
 * Placeholder written by helper "core" so that FriendsCircleBean compiles; the ad SDK's own
 * ZjNativeAd (helper "zj") replaces this file.
 */
public class ZjNativeAd {
}
