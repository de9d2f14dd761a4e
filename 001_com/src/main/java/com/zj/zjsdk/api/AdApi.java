/*
 * Declares the entry points the ad facades call on the plug-in. Each facade gets an AdApi from
 * PluginLoader and calls one factory method per ad instance. It keeps the returned I-interface
 * object and forwards later calls to it. A factory that takes a listener receives the facade's
 * caller listener, so the plug-in reports events straight to the app. Besides the factories, the
 * interface holds SDK-wide set-up calls and three factories for objects that bind to a WebView.
 */
package com.zj.zjsdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdk.ad.ZjSplashAdListener;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdListener;
import com.zj.zjsdk.ad.natives.ZjNativeMovieAdListener;
import com.zj.zjsdk.api.i.IExpressFeedFullVideo;
import com.zj.zjsdk.api.i.IInterstitialAd;
import com.zj.zjsdk.api.i.IJSAppSdk;
import com.zj.zjsdk.api.i.IJsAdSdk;
import com.zj.zjsdk.api.i.IJsSdk;
import com.zj.zjsdk.api.i.INative;
import com.zj.zjsdk.api.i.INativeExpressAd;
import com.zj.zjsdk.api.i.INativeMovie;
import com.zj.zjsdk.api.i.IRewardVideoAd;
import com.zj.zjsdk.api.i.ISplashAd;

/**
 * What the ad plug-in implements; PluginLoader creates it and the facades call it.
 */
public interface AdApi {
    void init(Context context, String appId, ZjSdk.ZjSdkInitListener listener);

    void setUserId(Context context, String userId);

    void isDebug(boolean debug);

    boolean setPersonalizedState(int state);

    /**
     * fetchDelay arrives unchanged from ZjSplashAd's constructor, where it is documented in
     * seconds.
     */
    ISplashAd splashAd(Activity context, String posId, ZjSplashAdListener listener, int fetchDelay);

    IInterstitialAd interstitialAd(Activity context, String posId, ZjInterstitialAdListener listener);

    IRewardVideoAd rewardVideoAd(Activity context, String posId, ZjRewardVideoAdListener listener);

    /**
     * Takes no listener; ZjNativeAd supplies one later through
     * INativeExpressAd.setExpressInteractionListener.
     */
    INativeExpressAd nativeExpressAd(Activity context, String posId);

    INative nativeAd(Activity context, String posId, ZjNativeAdListener listener);

    INativeMovie nativeMovie(Activity context, String posId, ViewGroup container, ZjNativeMovieAdListener listener);

    IExpressFeedFullVideo expressFeedFullVideo(Activity context, String posId, ZjExpressFeedFullVideoListener listener);

    IJsAdSdk newJSAdSdk();

    IJSAppSdk newJSAppSdk();

    IJsSdk newJSSdk();
}
