// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry).
package com.miui.zeus.mimo.sdk.ad;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;

public interface IVideoAdWorker {
    void setListener(MimoVideoListener listener);

    boolean isReady();

    void load();

    void show(ViewGroup container);

    void play();

    void recycle();
}
