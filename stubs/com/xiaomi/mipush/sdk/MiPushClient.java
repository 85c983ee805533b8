// Stand-in for the Xiaomi MiPush SDK (not served by any registry). There is no push server here:
// registering answers the app's PushMessageReceiver with a successful register result.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_PAYLOAD, new MiPushCommandMessage(COMMAND_REGISTER)));
    }
}
