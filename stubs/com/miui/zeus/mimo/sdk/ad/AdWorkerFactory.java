// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry).
package com.miui.zeus.mimo.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.HashMap;
import java.util.Map;

public class AdWorkerFactory {

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        if (type == AdType.AD_INTERSTITIAL) {
            return new InterstitialAd(context, container, listener);
        }
        if (type == AdType.AD_FLOAT_AD) {
            return new FloatAd(context, container, listener);
        }
        return new AdWorker(context, container, listener, null);
    }

    private static final Map<String, AdWorker> sVideoWorkers = new HashMap<>();

    /**
     * One video worker is kept per position id, so a video loaded and not yet played is ready at
     * the next request.
     */
    public static IVideoAdWorker getVideoAdWorker(Context context, String positionId, AdType type) {
        AdWorker worker = sVideoWorkers.get(positionId);
        if (worker == null || worker.mContext != context) {
            worker = new AdWorker(context, null, null, positionId);
            sVideoWorkers.put(positionId, worker);
        }
        return worker;
    }

    /**
     * The reward video is shown over the whole Activity.
     */
    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType type) {
        return new AdWorker(context, (ViewGroup) ((Activity) context).getWindow().getDecorView(), null, positionId);
    }
}
