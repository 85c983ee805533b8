// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry): the ad types the wrapper asks for.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER, AD_INTERSTITIAL, AD_FLOAT_AD, AD_STANDARD_NEWSFEED, AD_STIMULATE_DOWNLOAD,
    AD_PLASTER_VIDEO, AD_REWARDED_VIDEO
}
