/*
 * Holds the constants the wrapper reads. These are the app ids and keys used to start the SDKs,
 * and one position id per kind of ad. XiaoMiADWrapperTest expects the news feed and stimulate
 * views to show their position id followed by " #" and an index.
 */
package com.brisato;

import android.view.Gravity;

/**
 * The game's ids for the Mimo, MiStat and MiPush SDKs. The values are placeholders: each game
 * puts its own here.
 */
public class PmdasConfig {
    public static final String APP_ID = "fake_app_id";
    public static final String STAT_APP_ID = "fake_stat_app_id";
    public static final String STAT_APP_KEY = "fake_stat_app_key";
    public static final String PUSH_APP_ID = "fake_push_app_id";
    public static final String PUSH_APP_KEY = "fake_push_app_key";

    public static final String INTERSTITIAL_AD_POSITION_ID = "fake_interstitial_position_id";
    public static final String VIDEO_AD_POSITION_ID = "fake_video_position_id";
    public static final String BANNER_AD_POSITION_ID = "fake_banner_position_id";
    public static final String FLOAT_AD_POSITION_ID = "fake_float_position_id";
    public static final String NEWSFEED_AD_POSITION_ID = "fake_newsfeed_position_id";
    public static final String STIMULATE_AD_POSITION_ID = "fake_stimulate_position_id";
    public static final String STIMULATEVIDEO_AD_POSITION_ID = "fake_stimulate_video_position_id";

    /**
     * Where the float ad sits on the screen.
     */
    public static int getFloatAdPositionGravity() {
        // END rather than RIGHT, so the side follows the layout direction; the float ad's
        // FrameLayout params receive exactly this value.
        return Gravity.END | Gravity.CENTER_VERTICAL;
    }
}
