// Stand-in for the Xiaomi MiStat statistics SDK (not served by any registry). A statistics service
// is not rebuilt: it keeps the ids, a device id made once per app, and logs page times.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.UUID;

public class MiStatInterface {
    private static final String TAG = "MiStat";
    private static String sAppId;
    private static String sPage;
    private static long sPageStart;

    public static void initialize(Context context, String appId, String appKey, String channel) {
        sAppId = appId;
        Log.i(TAG, "initialize " + appId + " channel " + channel);
    }

    public static String getDeviceID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mistat", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static void recordPageStart(Context context, String pageName) {
        sPage = pageName != null ? pageName : context.getClass().getSimpleName();
        sPageStart = SystemClock.elapsedRealtime();
        Log.i(TAG, sAppId + " page start: " + sPage);
    }

    public static void recordPageEnd() {
        Log.i(TAG, sAppId + " page end: " + sPage + ", shown " + (SystemClock.elapsedRealtime() - sPageStart) + " ms");
    }
}
