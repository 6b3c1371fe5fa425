/*
 * Process-wide static configuration: platform app ids, package and device details, a list of
 * platforms for each ad format, and ad slot records. Every field is a mutable static, so all
 * readers and writers share one copy with no synchronization.
 */
package com.zalvaza.sdk.config;

import com.zalvaza.sdk.model.AdInfo;
import com.zalvaza.sdk.model.AdPlatform;

import java.util.ArrayList;

public class AdConfig {

    public static String appId = "";
    public static String mAppId = "";
    public static String txAppId = "";
    public static String ksAppId = "";
    public static String anyThinkAppId = "";
    public static String anyThinkAppKey = "";
    public static String bxmAppId = "";
    public static String channelId = "";
    public static String packageName = "";
    public static String versionName = "";
    public static String userAgent = "";
    public static String imei = "";
    /**
     * Each format has its own list; all start empty rather than null, so iterating before setup
     * finds nothing.
     */
    public static ArrayList<AdPlatform> bannerAds = new ArrayList<>();
    public static ArrayList<AdPlatform> interstitialAds = new ArrayList<>();
    public static ArrayList<AdPlatform> rewardAds = new ArrayList<>();
    public static ArrayList<AdPlatform> splashAds = new ArrayList<>();
    public static ArrayList<AdPlatform> nativeAds = new ArrayList<>();
    public static ArrayList<AdInfo> adInfos = new ArrayList<>();
}
