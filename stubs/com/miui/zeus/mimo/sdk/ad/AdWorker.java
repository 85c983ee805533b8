// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry). An ad service is not rebuilt:
// a load serves adCount placeholder ads, each a view showing its position id and index, and every
// result reaches the listener later on the main thread, as the SDK's do.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;

public class AdWorker implements IAdWorker, IVideoAdWorker, IRewardVideoAdWorker {
    /**
     * How many ads one load serves.
     */
    public static int adCount = 3;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    final Context mContext;
    private ViewGroup mContainer;
    private MimoAdListener mAdListener;
    private String mPositionId;
    private volatile int mLoaded;

    AdWorker(Context context, ViewGroup container, MimoAdListener listener, String positionId) {
        mContext = context;
        mContainer = container;
        mAdListener = listener;
        mPositionId = positionId;
    }

    MimoAdListener listener() {
        return mAdListener;
    }

    int gravity() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    public void setListener(MimoVideoListener listener) {
        mAdListener = listener;
    }

    @Override
    public void setListener(MimoRewardVideoListener listener) {
        mAdListener = listener;
    }

    @Override
    public void load() {
        load(mPositionId, false);
    }

    @Override
    public void load(String positionId) {
        load(positionId, false);
    }

    @Override
    public void loadAndShow(String positionId) {
        load(positionId, true);
    }

    private void load(String positionId, final boolean show) {
        mPositionId = positionId;
        mMain.post(() -> {
            if (!MimoSdk.isInited(mContext)) {
                listener().onAdFailed("MimoSdk is not initialized");
                return;
            }
            mLoaded = adCount;
            if (show && mLoaded > 0) {
                show();
            }
            listener().onAdLoaded(mLoaded);
        });
    }

    @Override
    public boolean isReady() {
        return mLoaded > 0;
    }

    /**
     * A new view of ad index. A click on it reports the click, removes it and reports the dismiss.
     */
    @Override
    public View updateAdView(View convertView, int index) {
        if (index < 0 || index >= mLoaded) {
            throw new IndexOutOfBoundsException("ad " + index + " is not loaded");
        }
        TextView view = new TextView(mContext);
        view.setText(mPositionId + " #" + index);
        view.setOnClickListener(v -> {
            listener().onAdClick();
            ((ViewGroup) v.getParent()).removeView(v);
            listener().onAdDismissed();
        });
        return view;
    }

    /**
     * Adds the first ad to the container on the main thread; a reward video then plays.
     */
    @Override
    public void show() {
        final View ad = updateAdView(null, 0);
        mMain.post(() -> {
            mContainer.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity()));
            listener().onAdPresent();
            if (listener() instanceof MimoRewardVideoListener) {
                play();
            }
        });
    }

    @Override
    public void show(ViewGroup container) {
        mContainer = container;
        show();
    }

    @Override
    public void play() {
        final MimoVideoListener listener = (MimoVideoListener) listener();
        mMain.post(() -> {
            listener.onVideoStart();
            listener.onVideoComplete();
        });
    }

    @Override
    public void recycle() {
        mLoaded = 0;
    }
}
