// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry): an ad service is not rebuilt,
// this only keeps whether init succeeded in this app, so that a load before init fails.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static Context sInitedApp;

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        if (appId == null || appId.isEmpty()) {
            sInitedApp = null;
            listener.onSdkInitFailed();
        } else {
            sInitedApp = context.getApplicationContext();
            listener.onSdkInitSuccess();
        }
    }

    public static boolean isInited(Context context) {
        return sInitedApp != null && sInitedApp == context.getApplicationContext();
    }
}
