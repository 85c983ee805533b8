// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry).
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoVideoListener {
}
