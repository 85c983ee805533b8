// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry).
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

public interface IAdWorker {
    void load(String positionId);

    void loadAndShow(String positionId);

    void show();

    View updateAdView(View convertView, int index);

    void recycle();
}
