// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry): the float ad is placed with the
// gravity last set.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

public class FloatAd extends AdWorker {
    private static int sGravity = Gravity.NO_GRAVITY;

    FloatAd(Context context, ViewGroup container, MimoAdListener listener) {
        super(context, container, listener, null);
    }

    public static void setGravity(int gravity) {
        sGravity = gravity;
    }

    @Override
    int gravity() {
        return sGravity;
    }
}
