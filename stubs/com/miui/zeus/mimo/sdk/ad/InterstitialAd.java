// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry): the interstitial worker reports
// to its own field mListener.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

public class InterstitialAd extends AdWorker {
    private MimoAdListener mListener;

    InterstitialAd(Context context, ViewGroup container, MimoAdListener listener) {
        super(context, container, null, null);
        mListener = listener;
    }

    @Override
    MimoAdListener listener() {
        return mListener;
    }
}
