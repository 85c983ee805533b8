/*
 * Each nested interface covers one kind of ad. A request receives one of these interfaces, and the
 * wrapper calls its methods as the ad loads, completes, is clicked, closes or fails, with failures
 * passing their message as a String.
 */
package com.brisato;

/**
 * The callbacks through which a wrapper reports each request back to the game.
 */
public interface ADCallback {

    interface SplashAdCallback {
        void onAdFailed(String message);
    }

    interface InterstitialAdCallback {
        void onAdLoaded();

        void onAdClosed();

        void onAdError(String message);
    }

    interface VideoAdCallback {
        void onAdLoaded();

        void onAdComplete();

        void onAdClosed();

        void onAdError(String message);
    }

    interface BannerAdCallback {
        void onAdLoaded();

        void onAdClosed();

        void onAdError(String message);
    }

    interface FloatAdCallback {
        void onAdClosed();

        void onAdError(String message);
    }

    /**
     * Used by the news feed, stimulate, stimulate video and pt float requests.
     */
    interface StateCallBack {
        /**
         * XiaoMiADWrapperTest expects onLoaded first; a click then gives onClicked followed by
         * onClosed, and a reward video reports onComplete after onLoaded.
         */
        void onLoaded();

        void onClicked();

        void onClosed();

        void onComplete();

        void onError(String message);
    }
}
