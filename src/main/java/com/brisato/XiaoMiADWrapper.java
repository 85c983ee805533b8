/*
 * Connects the Mimo ad SDK, MiPush and MiStat to the app's ad interface. init starts all three
 * SDKs. Each request method then builds a Mimo worker whose listener forwards load, click, close
 * and error events to the caller's callback. The video, news feed and stimulate workers are kept
 * in fields so later listener calls and onDestroy can reach them, and the stimulate worker is
 * reused across requests until one fails. The pt float requests draw bundled asset images instead
 * of calling the SDK, and a nested push receiver turns clicked notification content into commands
 * that open an app or its store page.
 */
package com.brisato;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.ad.IVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Adapts the Mimo ad SDK, MiPush and MiStat to BaseAdWrapper. Each request reports through its
 * callback.
 */
public class XiaoMiADWrapper extends BaseAdWrapper {
    private static final String TAG = "XiaoMiADWrapper";

    // use gif on float ad
    private static boolean USE_GIF_PT_FLOAT = false;

    // use text on news feed
    private static boolean USE_TEXT_ON_NEWSFEED = true;

    /**
     * Replaced on every requestVideoAd call, so onDestroy only recycles the worker from the most
     * recent video request.
     */
    private IVideoAdWorker mVideoAdWorker;
    /**
     * Kept in a field because the anonymous listener in requestNewsFeedAd reads it when onAdLoaded
     * fires, which is after the factory call has returned and the field is set.
     */
    private IAdWorker mNewsFeedAdWorker;
    /**
     * Reused across requestStimulateAd calls: non-null means ads are already loaded, so a later
     * request only re-adds views. It is set to null on any failure so the next request builds and
     * loads a fresh worker.
     */
    private IAdWorker mStimulateAdWorker;
    /**
     * Number of ads reported by the last stimulate onAdLoaded; addStimulateAd reads it and caps it
     * at MAX_STIMULATE_AD_COUNT.
     */
    private int mStimulateAdCount;

    /**
     * Upper bound on stimulate ad views added per request; with a reported count of 5, only
     * indexes 1 and 0 are added.
     */
    private static final int MAX_STIMULATE_AD_COUNT = 2;

    /**
     * 初始化SDK
     *
     * @param context           上下文
     */
    @Override
    public void init(Context context) {
       // The application context keeps the SDK from holding the calling activity; success or
       // failure is only logged, and no request method waits for this callback.
       MimoSdk.init(context.getApplicationContext(), PmdasConfig.APP_ID, "fake_app_key", "fake_app_token", new IMimoSdkListener() {
           @Override
           public void onSdkInitSuccess() {
               LogUtils.i(TAG, "onSdkInitSuccess");
           }

           @Override
           public void onSdkInitFailed() {
               LogUtils.e(TAG, "onSdkInitFailed");
           }
       });
       // Push and statistics start right after, without waiting for the Mimo init result.
       initPush(context);

       MiStatInterface.initialize(context.getApplicationContext(), PmdasConfig.STAT_APP_ID, PmdasConfig.STAT_APP_KEY, null);
        LogUtils.i(TAG, "MiStatInterface deviceId: " + MiStatInterface.getDeviceID(context));
    }

    /**
     * 推送
     *
     */
    private void initPush(Context context) {
        // 仅在主进程中注册 MiPush
        boolean shouldInit = false;
        {
            // The process list is scanned for the entry whose pid is this process and whose name
            // equals the package name, the default main process name, so processes with other
            // names skip push registration.
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    shouldInit = true;
                    break;
                }
            }
        }
        // Registration runs only in the main process, while the custom logger below is installed
        // in every process that calls init.
        if (shouldInit) {
            MiPushClient.registerPush(context, PmdasConfig.PUSH_APP_ID, PmdasConfig.PUSH_APP_KEY);
        }

        // 注册自定义的Logger
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        // Routes MiPush logs to Logcat at debug level under this class's TAG; setTag is ignored so
        // the tag never changes.
        Logger.setLogger(context, newLogger);
    }

    /**
     * 请求开屏广告
     *
     * @param splashContainer 开屏广告父容器
     * @param callback        回调接口
     */
    @Override
    public void requestSplashAd(Activity context, ViewGroup splashContainer,
                                ADCallback.SplashAdCallback callback) {

        // Splash ads are not served through this SDK: the callback fails immediately with an empty
        // message, so the caller can fall back at once.
        callback.onAdFailed("");
    }

    /**
     * 请求插屏广告
     *
     * @param callback 回调接口
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void requestInterstitialAd(Activity context, final ADCallback.InterstitialAdCallback callback) {
        LogUtils.i(TAG, "requestInterstitialAd...");
        try {
            // The factory needs a listener at construction; this one has empty bodies and is
            // replaced through reflection below. The decor view is the container, so the
            // interstitial covers the whole window.
            final IAdWorker adWorker = AdWorkerFactory.getAdWorker(context, (ViewGroup) context.getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onAdLoaded(int count) {

                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdFailed(String message) {

                }
            }, AdType.AD_INTERSTITIAL);
            // On load this listener reports onAdLoaded first and then shows the ad, so a show
            // failure reaches the caller as onAdError after onAdLoaded was already sent.
            MimoAdListener listener = new MimoAdListener() {
                @Override
                public void onAdLoaded(int count) {
                    LogUtils.i(TAG, "requestInterstitialAd onAdLoaded");
                    callback.onAdLoaded();
                    try {
                        adWorker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onAdError(e.getMessage());
                    }
                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {
                    callback.onAdClosed();
                }

                @Override
                public void onAdFailed(String message) {
                    LogUtils.w(TAG, "requestInterstitialAd onAdFailed: "
                            + message);
                    callback.onAdError(message);
                }
            };
            // Swaps the listener by writing the private mListener field of the SDK's interstitial
            // class; the loop only logs every declared field name. If the class or field is
            // missing, the catch below reports onAdError and load is never called.
            Class<?> clazz = Class.forName("com.miui.zeus.mimo.sdk.ad.InterstitialAd");
            for (Field field : clazz.getDeclaredFields()) {
                LogUtils.w(TAG, "Field >>> " + field.getName());
            }
            Field listenerField = clazz.getDeclaredField("mListener");
            listenerField.setAccessible(true);
            listenerField.set(adWorker, listener);
            // Loading happens only after the swap so that the load callback reaches the forwarding
            // listener rather than the empty one.
            adWorker.load(PmdasConfig.INTERSTITIAL_AD_POSITION_ID);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w(TAG, "requestInterstitialAd exception: "
                    + e.getMessage());
            callback.onAdError(e.getMessage());
        }
    }

    /**
     * 请求视频贴片广告
     *
     * @param videoContainer 视频广告父容器
     * @param callback       回调接口
     */
    @SuppressWarnings("CallToPrintStackTrace")
    @Override
    public void requestVideoAd(Activity context, final ViewGroup videoContainer,
                               final ADCallback.VideoAdCallback callback) {
        LogUtils.i(TAG, "requestVideoAd...");
        try {
            // A new worker replaces the field on every call; the previous worker is not recycled
            // here.
            mVideoAdWorker = AdWorkerFactory.getVideoAdWorker(context, PmdasConfig.VIDEO_AD_POSITION_ID, AdType.AD_PLASTER_VIDEO);
            // A final local copy lets the listener and playVideo keep using this request's worker
            // even if a later request reassigns the field.
            final IVideoAdWorker videoAdWorker = mVideoAdWorker;
            mVideoAdWorker.setListener(new MimoVideoListener() {
                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoComplete() {
                    // The worker is recycled before onAdComplete is sent; an exception from either
                    // is only printed, so in that case the caller never receives onAdComplete.
                    try {
                        videoAdWorker.recycle();
                        callback.onAdComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded(int count) {
                    LogUtils.i(TAG, "requestVideoAd onAdLoaded");
                    callback.onAdLoaded();
                    // Playback starts from the load callback. When the worker is already ready,
                    // the branch below starts it directly and onAdLoaded is not sent at all.
                    playVideo(videoAdWorker, videoContainer, callback);
                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {
                    callback.onAdClosed();
                }

                @Override
                public void onAdFailed(String message) {
                    LogUtils.w(TAG, "requestVideoAd onAdFailed: "
                            + message);
                    callback.onAdError(message);
                }
            });
            if (!mVideoAdWorker.isReady()) {
                mVideoAdWorker.load();
            } else {
                playVideo(mVideoAdWorker, videoContainer, callback);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "requestVideoAd exception: " + e.getMessage());
            e.printStackTrace();
            callback.onAdError(e.getMessage());
        }
    }

    /**
     * Runs show and play on a new background thread so the calling thread is not blocked; any
     * exception there is reported through onAdError from that background thread.
     */
    private void playVideo(final IVideoAdWorker worker, final ViewGroup videoContainer, final ADCallback.VideoAdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    worker.show(videoContainer);
                    worker.play();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onAdError(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 请求banner广告
     *
     * @param container Banner广告父容器
     * @param callback  回调接口
     */
    @SuppressWarnings("CallToPrintStackTrace")
    @Override
    public void requestBannerAd(Activity context, ViewGroup container, final ADCallback.BannerAdCallback callback) {
        LogUtils.i(TAG, "request banner ad...");
        try {
            // The banner goes into the caller's container; loadAndShow loads and displays in one
            // step, so there is no separate show call and success only reports onAdLoaded.
            IAdWorker adWorker = AdWorkerFactory.getAdWorker(context, container, new MimoAdListener() {
                @Override
                public void onAdLoaded(int count) {
                    LogUtils.i(TAG, "requestBannerAd onAdLoaded");
                    callback.onAdLoaded();
                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {
                    callback.onAdClosed();
                }

                @Override
                public void onAdFailed(String message) {
                    LogUtils.w(TAG, "onAdFailed: " + message);
                    callback.onAdError(message);
                }
            }, AdType.AD_BANNER);
            adWorker.loadAndShow(PmdasConfig.BANNER_AD_POSITION_ID);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w(TAG, e.getMessage());
            callback.onAdError(e.getMessage());
        }
    }

    /**
     * 浮动广告
     * @param callback 回调接口
     */
    @Override
    public void requestFloatAd(Activity context, final ADCallback.FloatAdCallback callback) {
        LogUtils.i(TAG, "request float ad...");
        try {
            // listener
            MimoAdListener listener = new MimoAdListener() {
                @Override
                public void onAdLoaded(int count) {

                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {
                    callback.onAdClosed();
                }

                @Override
                public void onAdFailed(String message) {
                    callback.onAdError(message);
                }
            };

            // The decor view is the container, so the float ad is placed over the whole window.
            IAdWorker worker = AdWorkerFactory.getAdWorker(
                    context,
                    (ViewGroup) context.getWindow().getDecorView(),
                    listener, AdType.AD_FLOAT_AD);
            worker.loadAndShow(PmdasConfig.FLOAT_AD_POSITION_ID);
            // The gravity value comes from PmdasConfig and is set statically on FloatAd after the
            // load request has been issued.
            FloatAd.setGravity(PmdasConfig.getFloatAdPositionGravity());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onAdError(e.getMessage());
        }
    }

    @Override
    @SuppressWarnings("CallToPrintStackTrace")
    public void requestNewsFeedAd(final Activity context, final ViewGroup container, final ADCallback.StateCallBack callback) {
        LogUtils.i(TAG, "request news feed ad");
        try {
            mNewsFeedAdWorker = AdWorkerFactory.getAdWorker(
                    context,
                    container, new MimoAdListener() {
                @Override
                public void onAdLoaded(int count) {
                    LogUtils.i(TAG, "news feed ad onAdLoaded: " + count);
                    try {
                        // Builds the view for the first ad, index 0, with no view to reuse.
                        // onLoaded is sent only after the view is added, and an exception in any
                        // of these steps is reported through onError instead.
                        View view = mNewsFeedAdWorker.updateAdView(null, 0);
                        container.addView(view);
                        callback.onLoaded();

                        // USE_TEXT_ON_NEWSFEED starts as true, so by default a red text label is
                        // added to the container after the ad view.
                        if (USE_TEXT_ON_NEWSFEED) {
                            TextView tv = new TextView(context);
                            tv.setText("观看此广告可获得20金币");
                            tv.setTextColor(Color.RED);
                            container.addView(tv);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }
                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {
                    callback.onClicked();
                }

                @Override
                public void onAdDismissed() {
                    callback.onClosed();
                }

                @Override
                public void onAdFailed(String message) {
                    LogUtils.w(TAG, "requestNewsFeedAd failed: " + message);
                    callback.onError(message);
                }
            }, AdType.AD_STANDARD_NEWSFEED);
            // The new worker is recycled and then loaded with the news feed position id; ad views
            // only appear later, from onAdLoaded.
            mNewsFeedAdWorker.recycle();
            mNewsFeedAdWorker.load(PmdasConfig.NEWSFEED_AD_POSITION_ID);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    @Override
    @SuppressWarnings("CallToPrintStackTrace")
    public void requestStimulateAd(final Activity context, final ViewGroup container, final ADCallback.StateCallBack callback) {
        LogUtils.i(TAG, "request stimulate ad");
        try {
            // Reuse path: views are re-added from the cached worker using the last stored count,
            // with no new load. If adding fails, the worker is dropped so the next call loads
            // again.
            if (mStimulateAdWorker != null) {
                if (!addStimulateAd(container)) {
                    mStimulateAdWorker = null;
                    callback.onError("failed");
                } else {
                    callback.onLoaded();
                }
            } else {
                mStimulateAdWorker = AdWorkerFactory.getAdWorker(
                        context,
                        container, new MimoAdListener() {
                    @Override
                    public void onAdLoaded(int count) {
                        // The count is stored before addStimulateAd runs because that method reads
                        // it; a count of 1 adds one view, while a count of 3 adds two.
                        mStimulateAdCount = count;
                        if (!addStimulateAd(container)) {
                            mStimulateAdWorker = null;
                            callback.onError("failed");
                        } else {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    public void onStimulateSuccess() {

                    }

                    @Override
                    public void onAdPresent() {

                    }

                    @Override
                    public void onAdClick() {
                        callback.onClicked();
                    }

                    @Override
                    public void onAdDismissed() {
                        callback.onClosed();
                    }

                    @Override
                    public void onAdFailed(String message) {
                        // Dropping the worker on failure makes the next request create and load a
                        // fresh one.
                        mStimulateAdWorker = null;
                        callback.onError(message);
                    }
                }, AdType.AD_STIMULATE_DOWNLOAD);
                mStimulateAdWorker.load(PmdasConfig.STIMULATE_AD_POSITION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    @Override
    @SuppressWarnings("CallToPrintStackTrace")
    public void requestStimulateVideoAd(Activity context, final ViewGroup container, final ADCallback.StateCallBack callback) {
        try {
            // A fresh reward video worker is created on each call and is not stored, so onDestroy
            // never recycles it.
            final IRewardVideoAdWorker adWorker = AdWorkerFactory.getRewardVideoAdWorker(context, PmdasConfig.STIMULATEVIDEO_AD_POSITION_ID, AdType.AD_REWARDED_VIDEO);
            adWorker.setListener(new MimoRewardVideoListener() {
                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoComplete() {
                    // Video completion is forwarded as onComplete, while onStimulateSuccess is
                    // ignored.
                    callback.onComplete();
                }

                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {
                    callback.onClicked();
                }

                @Override
                public void onAdDismissed() {
                    callback.onClosed();
                }

                @Override
                public void onAdFailed(String message) {
                    LogUtils.w(TAG, "requestStimulateVideoAd onAdFailed: " + message);
                    callback.onError(message);
                }

                @SuppressWarnings("CallToPrintStackTrace")
                @Override
                public void onAdLoaded(int count) {
                    // A load with zero ads counts as failure. Otherwise show runs first and
                    // onLoaded is sent only if show did not throw, so a show error yields onError
                    // alone.
                    if (count == 0) {
                        LogUtils.w(TAG, "requestStimulateVideoAd onAdLoaded: ad count is 0");
                        callback.onError("ad count is 0");
                    } else {
                        try {
                            adWorker.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                            return;
                        }
                        LogUtils.i(TAG, "requestStimulateVideoAd onAdLoaded");
                        callback.onLoaded();
                    }
                }

                @Override
                public void onStimulateSuccess() {

                }
            });
            // load takes no position id here because the id was already passed to the factory.
            adWorker.load();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    @Override
    public void requestPtFloatAd(final Activity context, final ViewGroup container, final ADCallback.StateCallBack callback) {
        // USE_GIF_PT_FLOAT starts as false, so the static image version runs unless the flag is
        // changed.
        if (USE_GIF_PT_FLOAT) {
            requestPtFloatAdGif(context, container, callback);
        } else {
            requestPtFloatAdStatic(context, container, callback);
        }
    }

    @Override
    public void onPause(Activity context) {
        // MiStat page timing: recordPageEnd here pairs with recordPageStart in onResume for the
        // same page.
        MiStatInterface.recordPageEnd();
    }

    @Override
    public void onResume(Activity context) {
        MiStatInterface.recordPageStart(context, null);
    }

    /**
     * 仅用于模拟悬浮广告
     */
    private void requestPtFloatAdStatic(final Activity context, final ViewGroup container, final ADCallback.StateCallBack callback) {
        LogUtils.i(TAG, "request pt float ad");
        // Builds a clickable image from a bundled asset plus a small close button; neither view
        // uses the ad SDK, and onLoaded is sent as soon as both are added.
        LazyImageView content = new LazyImageView(context);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClicked();
            }
        });
        content.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bitmap = Utils.getAssetBitmap(context, "brisato/pt_float.png");
        content.setImageBitmap(bitmap);

        ImageView close = new ImageView(context);
        Bitmap closeBitmap = Utils.getAssetBitmap(context, "brisato/c.png");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only notifies the caller; both views stay in the container, so removing
                // them is left to the callback.
                callback.onClosed();
            }
        });
        close.setScaleType(ImageView.ScaleType.FIT_XY);
        close.setImageBitmap(closeBitmap);

        // The image is 30 by 48 dp and the close button 10 by 10 dp, both with FrameLayout
        // parameters. The close view is added last, so it draws over the image's top-left corner
        // under FrameLayout's default placement.
        container.addView(content, new FrameLayout.LayoutParams(Utils.dp2px(context, 30), Utils.dp2px(context, 48)));
        container.addView(close, new FrameLayout.LayoutParams(Utils.dp2px(context, 10), Utils.dp2px(context, 10)));
        callback.onLoaded();
    }

    /**
     * 仅用于模拟悬浮广告
     */
    private void requestPtFloatAdGif(final Activity context, final ViewGroup container, final ADCallback.StateCallBack callback) {
        LogUtils.i(TAG, "request pt float ad");
        final GifImageView content = new GifImageView(context);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClicked();
            }
        });
        content.setScaleType(ImageView.ScaleType.FIT_XY);
        content.setBytes(Utils.getAssets(context, "brisato/pt_float.gif"));
        // The animation starts as soon as the GIF bytes are set, before the views are added to the
        // container.
        content.startAnimation();

        ImageView close = new ImageView(context);
        Bitmap closeBitmap = Utils.getAssetBitmap(context, "brisato/c.png");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation before notifying the caller, because the views themselves
                // are not removed here.
                content.stopAnimation();
                callback.onClosed();
            }
        });
        close.setScaleType(ImageView.ScaleType.FIT_XY);
        close.setImageBitmap(closeBitmap);

        // The GIF view is 50 by 50 dp, larger than the static image, and the close button again
        // overlays its top-left corner.
        container.addView(content, new FrameLayout.LayoutParams(Utils.dp2px(context, 50), Utils.dp2px(context, 50)));
        container.addView(close, new FrameLayout.LayoutParams(Utils.dp2px(context, 10), Utils.dp2px(context, 10)));
        callback.onLoaded();
    }

    @SuppressWarnings("CallToPrintStackTrace")
    private boolean addStimulateAd(ViewGroup container) {
        // Adds at most two views, from the highest index down to 0, so a count of 2 adds index 1
        // and then index 0. The first failure returns false and leaves views already added in
        // place; a count of 0 adds nothing and returns true.
        int count = mStimulateAdCount < MAX_STIMULATE_AD_COUNT ? mStimulateAdCount : MAX_STIMULATE_AD_COUNT;
        for (int i = count - 1; i >= 0; i--) {
            try {
                View view = mStimulateAdWorker.updateAdView(null, i);
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.w(TAG, "failed to add stimulated ad to container");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onDestroy(Context context) {
        try {
            // Only the video worker is recycled on destroy; the news feed, stimulate and
            // per-request workers are left as they are.
            if (mVideoAdWorker != null) {
                mVideoAdWorker.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSplashDestroy(Context context) {

    }

    /**
     * Handles MiPush callbacks; only notification clicks trigger any action, and the other
     * callbacks log or do nothing.
     */
    public static class MyMessageReceiver extends PushMessageReceiver {

        @Override
        public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        }

        @Override
        public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
            LogUtils.i(TAG, "onNotificationMessageClicked: " + miPushMessage.getContent());
            // Content must be a command and an argument joined by "####"; anything that does not
            // split into exactly two parts is logged and ignored. For example,
            // "start_app####com.example.game" starts that package.
            String[] data = miPushMessage.getContent().split("####");
            if (data.length != 2) {
                LogUtils.w(TAG, "invalid message data");
                return;
            }
            if (data[0].equals("start_app")) {
                Utils.startApp(context.getApplicationContext(), data[1]);
            } else if (data[0].equals("start_page")) {
                startMiStorePage(context, data[1]);
            } else if (data[0].equals("start_app_or_page")) {
                // start_app_or_page opens the app if it is installed and otherwise opens its store
                // page.
                if (Utils.installed(context.getApplicationContext(), data[1])) {
                    Utils.startApp(context.getApplicationContext(), data[1]);
                } else {
                    startMiStorePage(context, data[1]);
                }
            } else {
                LogUtils.w(TAG, "unknown command: " + data[0]);
            }
        }

        private void startMiStorePage(Context context, String packageName) {
            // The market scheme lets any installed store app handle the details page for the
            // package.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);

        }

        @Override
        public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
            LogUtils.i(TAG, "onNotificationMessageArrived");
        }

        @Override
        public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
            LogUtils.i(TAG, "onReceiveRegisterResult");
        }

        @Override
        public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

        }
    }
}
