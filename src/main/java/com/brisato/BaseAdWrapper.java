/*
 * Sets the contract every ad SDK wrapper fulfils for the game. Each request takes the Activity
 * and, where the ad is drawn inside the game's layout, a ViewGroup; it reports back through the
 * matching ADCallback interface. Interstitial and float requests take no container, because those
 * ads are placed on the window instead. The lifecycle methods mirror the Activity's own callbacks
 * so the SDK can track pages and release resources.
 */
package com.brisato;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * What the game calls on an ad SDK. The game creates one wrapper on its Activity, calls init, then
 * the requests, and passes its lifecycle on.
 */
public abstract class BaseAdWrapper {

    /**
     * Must run before the requests; in XiaoMiADWrapperTest, requests made before it report a
     * not-initialized error.
     */
    public abstract void init(Context context);

    public abstract void requestSplashAd(Activity context, ViewGroup splashContainer, ADCallback.SplashAdCallback callback);

    public abstract void requestInterstitialAd(Activity context, ADCallback.InterstitialAdCallback callback);

    public abstract void requestVideoAd(Activity context, ViewGroup videoContainer, ADCallback.VideoAdCallback callback);

    public abstract void requestBannerAd(Activity context, ViewGroup container, ADCallback.BannerAdCallback callback);

    public abstract void requestFloatAd(Activity context, ADCallback.FloatAdCallback callback);

    public abstract void requestNewsFeedAd(Activity context, ViewGroup container, ADCallback.StateCallBack callback);

    public abstract void requestStimulateAd(Activity context, ViewGroup container, ADCallback.StateCallBack callback);

    public abstract void requestStimulateVideoAd(Activity context, ViewGroup container, ADCallback.StateCallBack callback);

    public abstract void requestPtFloatAd(Activity context, ViewGroup container, ADCallback.StateCallBack callback);

    public abstract void onPause(Activity context);

    public abstract void onResume(Activity context);

    public abstract void onStop(Context context);

    public abstract void onStart(Context context);

    public abstract void onDestroy(Context context);

    public abstract void onSplashDestroy(Context context);
}
