/*
 * Lets page script drive native ad units, send analytics and crash-report events, read device and
 * app details, and start WeChat sharing or authorization, all through static methods that a
 * WebView exposes. Shared state lives in singletons. JsBridge supplies the context, activity,
 * debug flag, system-info cache and ad session. AdManager holds ad objects in maps keyed either by
 * the unit id string (rewarded, interstitial) or by an integer handle it counts up (banner,
 * native). A create call must run before any load, show, hide or position call with the same key,
 * because those calls look the ad up and quietly do nothing when it is absent. Results that arrive
 * later reach the page through listener objects or JsBridge.evaluate, not through return values.
 */
package com.zalvaza.js;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.valdanor.pap.util.DeviceUtils;
import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.banner.ZUBannerAd;
import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAd;
import com.zalvaza.ad.sdk.natived.ZUNativeAd;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAd;
import com.zalvaza.ad.sdk.splash.ZUSplashAd;
import com.zalvaza.dmp.sdk.ZDConfig;
import com.zalvaza.dmp.sdk.ZDSdk;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sas.sdk.ZTSdk;
import com.zalvaza.sdk.adbridge.AdManager;
import com.zalvaza.sdk.adbridge.JsAdCallback;
import com.zalvaza.sdk.adbridge.SplashAdListener;
import com.zalvaza.sdk.bridge.AuthCallback;
import com.zalvaza.sdk.bridge.JsBridge;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.listener.AppLoadResult;
import com.zalvaza.sdk.report.ReportConfig;
import com.zalvaza.sdk.storage.LocalStorage;
import com.zalvaza.sdk.wechat.WxApi;
import com.zalvaza.sdk.wechat.WxAuthTask;
import com.zalvaza.sdk.wechat.WxShareTask;
import com.zalvaza.third.bugly.BuglyAgent;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 接口类
 */
public class ZSJavaScriptBridge {

    /**
     * Shared JsBridge singleton that many methods here read for context, activity, flags and
     * caches; it is fetched once, when the class is initialised.
     */
    public static final JsBridge bridge = JsBridge.getInstance();

    /**
     * Refreshes the ad session, then shows the rewarded ad that createRewardedVideoAd registered
     * under uid. An unknown uid only refreshes the session.
     */
    @JavascriptInterface
    public static void showRewardedVideoAd(String uid) {
        bridge.getAdSession().refresh();
        ZURewardedVideoAd ad = AdManager.getInstance().rewardedVideoAds.get(uid);
        if (ad != null) {
            ad.show();
        }
    }

    /**
     * Each call builds a new splash ad from the unit code and the pixel rectangle given by the
     * page. It replaces any earlier manager.splashAd and then starts loading; the listener is
     * built with the manager.
     */
    @JavascriptInterface
    public static void showSplash(String adCode,
                                  int width, int height, int left, int top) {

        AdManager manager = AdManager.getInstance();
        ZUSplashAd splashAd = new ZUSplashAd(manager.activity,
                new ZUAdSlot.Builder().setAdUnitId(adCode).setLeft(left).setTop(top)
                        .setWidth(width).setHeight(height).build(),
                new SplashAdListener(manager));
        // Kept on the manager so the ad object stays reachable after this method returns.
        manager.splashAd = splashAd;
        splashAd.load();
    }

    @JavascriptInterface
    public static void activeEvent() {
        // Starts the DMP SDK with the application context from the bridge and the channel held by
        // SdkInitManager; debug is fixed off here whatever bridge.debug says.
        ZDSdk.initSdk(bridge.context, new ZDConfig.Builder()
                .setChannel(SdkInitManager.getInstance().channel)
                .setAppId("")
                .setDebug(false)
                .build());
    }

    /**
     * Expects JSON such as {"eventId":"level_up","params":{"lv":3}}, where both keys are optional.
     * params stays null when absent, and nothing is sent when eventId is missing or empty. A
     * params value that is not an object, or malformed JSON, throws JSONException, which is
     * printed and swallowed.
     */
    @JavascriptInterface
    public static void customEvent(String paramJson) {
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            String eventId = "";
            if (jsonObject.has("eventId")) {
                eventId = jsonObject.getString("eventId");
            }
            JSONObject params = null;
            if (jsonObject.has("params")) {
                params = jsonObject.getJSONObject("params");
            }
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            ZDSdk.customEvent(eventId, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取负责数据渠道名
     *
     * @return String
     */
    @JavascriptInterface
    public static String getChannel() {
        return SdkInitManager.getInstance().channel;
    }

    /**
     * 返回是否为调试模式
     *
     * @return true：调试模式
     */
    @JavascriptInterface
    public static boolean isAppDebug() {
        return bridge.debug;
    }

    /**
     * 获取 DMP 市场代码
     *
     * @return code
     */
    @JavascriptInterface
    public static int getDMPMarket() {
        // Both DMP codes are read from static ReportConfig fields at call time, so they reflect
        // whatever was set before the page asks.
        return ReportConfig.reportChannel;
    }

    /**
     * 获取 DMP 配置代码
     *
     * @return code
     */
    @JavascriptInterface
    public static int getDMPConfig() {
        return ReportConfig.reportConfig;
    }

    /**
     * Expects JSON with optional "title" and "info" strings. Missing keys become empty strings and
     * are still forwarded to reportAlarm, so {} raises an alarm with both fields blank; malformed
     * JSON is only printed.
     */
    @JavascriptInterface
    public static void reportError(String errData) {
        try {
            JSONObject errObj = new JSONObject(errData);
            String title = "";
            if (errObj.has("title")) {
                title = errObj.getString("title");
            }
            String info = "";
            if (errObj.has("info")) {
                info = errObj.getString("info");
            }
            SdkInitManager.getInstance().reportAlarm(title, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据上传，登录事件
     */
    @JavascriptInterface
    public static void loginEvent(String platform, String did, boolean isDebug) {
        // The same did tags crash reports and goes to both analytics SDKs; platform and isDebug
        // reach only ZDSdk.
        BuglyAgent.setUserId(did);
        ZTSdk.loginEvent(did);
        ZDSdk.loginEvent(platform, did, isDebug);
    }

    /**
     * 数据上传，注册事件
     */
    @JavascriptInterface
    public static void registerEvent(String platform, String did, boolean isDebug) {
        // Same three-way fan-out as loginEvent, sending registration events instead.
        BuglyAgent.setUserId(did);
        ZTSdk.registerEvent(did);
        ZDSdk.registerEvent(platform, did, isDebug);
    }

    /**
     * ZDSdk always receives every field. ZTSdk receives only the product name, currency, order id
     * and pay point, and only when isInit is false. Example: payEvent(..., isInit=true) runs only
     * ZDSdk.payEvent; with false, both run. The price never reaches ZTSdk.
     */
    @JavascriptInterface
    public static void payEvent(
            String platform, String orderNo, String outTradeNo,
            String productName, int price, String currency, String orderId,
            boolean isDebug, int payPoint, boolean isInit
    ) {
        if (!isInit) {
            // 仅非初始化时上报 ZTSdk
            ZTSdk.payEvent(productName, currency, orderId, payPoint);
        }
        ZDSdk.payEvent(
                orderNo, outTradeNo, productName,
                price, currency, orderId, isDebug, payPoint, isInit
        );
    }

    @JavascriptInterface
    public static void putBuglyUserData(String key, String value) {
        // Key and value go straight to BuglyAgent together with the bridge's context.
        BuglyAgent.putUserData(bridge.context, key, value);
    }

    /**
     * 次日留存事件上报
     */
    @JavascriptInterface
    public static void nextDayStayEvent() {
        ZDSdk.nextDayStayEvent();
    }

    /**
     * 一周留存事件上报
     */
    @JavascriptInterface
    public static void weekStayEvent() {
        ZDSdk.weekStayEvent();
    }

    /**
     * params is a JSON object string that fastjson parses into a HashMap. A null or empty string,
     * or text that fails to parse, leaves the map null, and the event is still sent without
     * attributes. Example: onEvent("share", "{\"to\":\"friend\"}") sends {to=friend}, while
     * onEvent("share", "oops") sends null.
     */
    @JavascriptInterface
    public static void onEvent(String event, String params) {
        HashMap eventMaps = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                eventMaps = JSON.parseObject(params, HashMap.class);
            } catch (Exception ignored) {
            }
        }
        ZTSdk.onEvent(bridge.context, event, eventMaps);
    }

    /**
     * Parses params exactly as onEvent does, so parse failures again become a null map, then
     * forwards to ZTSdk.onEventBegin.
     */
    @JavascriptInterface
    public static void onEventBegin(String event, String params) {
        HashMap eventMaps = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                eventMaps = JSON.parseObject(params, HashMap.class);
            } catch (Exception ignored) {
            }
        }
        ZTSdk.onEventBegin(bridge.context, event, eventMaps);
    }

    /**
     * Same parsing as onEventBegin; the event name is passed to ZTSdk.onEventEnd unchanged.
     */
    @JavascriptInterface
    public static void onEventEnd(String event, String params) {
        HashMap eventMaps = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                eventMaps = JSON.parseObject(params, HashMap.class);
            } catch (Exception ignored) {
            }
        }
        ZTSdk.onEventEnd(bridge.context, event, eventMaps);
    }

    @JavascriptInterface
    public static void onPageStart(String pageName) {
        // Page names are passed to ZTSdk unchanged; onPageEnd below takes the same name.
        ZTSdk.onPageStart(bridge.context, pageName);
    }

    @JavascriptInterface
    public static void onPageEnd(String pageName) {
        ZTSdk.onPageEnd(bridge.context, pageName);
    }

    /**
     * Wraps a single key/value pair in a fresh JSON object. If put throws, the error is printed
     * and the object, possibly empty, is still reported.
     */
    @JavascriptInterface
    public static void reportCustomProperty(String key, String value) {
        JSONObject property = new JSONObject();
        try {
            property.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZTSdk.reportCustomProperty(bridge.context, property);
    }

    /**
     * 监听 APP 加载结果
     */
    @JavascriptInterface
    public static void onAppLoadResult() {
        // Registers a callback with SdkInitManager; the page learns the result later, not from
        // this call's return value.
        SdkInitManager.getInstance().addAppCallback(new AppLoadResult() {
            @Override
            public void onInit() {
                // Runs whenever SdkInitManager calls onInit. The page must define
                // zsCall.onAppLoadResult for this script to have any effect.
                JsBridge.getInstance().evaluate("zsCall.onAppLoadResult();");
            }
        });
    }

    /**
     * APP 加载结果上报
     */
    @JavascriptInterface
    public static void gameLoadResult() {
        // Releases the game callbacks that SdkInitManager holds; the page calls it to signal its
        // own load result.
        SdkInitManager.getInstance().flushGameCallbacks();
    }

    /**
     * 复制到剪切板
     *
     * @param data 需要复制的内容
     */
    @JavascriptInterface
    public static void setClipboardData(String data) {
        // Replaces the primary clip with data as plain text.
        ClipboardManager clipboard = (ClipboardManager)
                bridge.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("test", data);
        clipboard.setPrimaryClip(clip);
    }

    @JavascriptInterface
    public static int getVersionCode() {
        return ZSUtils.getVersionCode(bridge.context);
    }

    /**
     * 微信分享
     *
     * @param shareUrl     分享链接
     * @param title        标题
     * @param desc         描述
     * @param thumbMediaId 缩略图ID
     * @param shareType    微信分享类型
     */
    @JavascriptInterface
    public static void shareAppMessage(String shareUrl, String title,
                                       String desc, String thumbMediaId,
                                       String origin, int shareType) {
        // The share task is posted to the activity's UI thread only when the WeChat API object
        // exists and the app is installed. Otherwise the call returns without telling the page,
        // unlike authorize, which answers with -1. Arguments are reordered for WxShareTask: the
        // activity and an empty string go between thumbMediaId and shareType, and origin comes
        // last.
        Activity activity = bridge.activity;
        IWXAPI api = WxApi.api;
        // 检查微信 SDK 是否已初始化且已安装微信
        WxApi.ErrorCode code = api == null ? WxApi.ErrorCode.ERR_INIT
                : !api.isWXAppInstalled() ? WxApi.ErrorCode.ERR_INSTALL : WxApi.ErrorCode.ERR_OK;
        if (code == WxApi.ErrorCode.ERR_OK) {
            activity.runOnUiThread(new WxShareTask(shareUrl, title, desc, thumbMediaId,
                    activity, "", shareType, origin));
        }
    }

    @JavascriptInterface
    public static void getClipboardData() {
    }

    /**
     * Only the value "wx" does anything; any other value returns without invoking a callback. The
     * AuthCallback is given the bridge so it can reach the page.
     */
    @JavascriptInterface
    public static void authorize(String value) {
        if ("wx".equals(value)) {
            JsBridge js = bridge;
            Activity activity = js.activity;
            AuthCallback callback = new AuthCallback(js);
            IWXAPI api = WxApi.api;
            // 检查微信 SDK 是否已初始化且已安装微信
            WxApi.ErrorCode code = api == null ? WxApi.ErrorCode.ERR_INIT
                    : !api.isWXAppInstalled() ? WxApi.ErrorCode.ERR_INSTALL : WxApi.ErrorCode.ERR_OK;
            // The callback must be in WxApi.callback before the auth task is posted, so the
            // result that arrives later finds it. When WeChat is unavailable the page is answered
            // at once with code -1.
            if (code != WxApi.ErrorCode.ERR_OK) {
                callback.onResult(-1, "微信没有初始化");
            } else {
                // 1. 存储回调
                WxApi.callback = callback;
                // 2. 在 UI 线程发起授权请求
                activity.runOnUiThread(new WxAuthTask(""));
            }
        }
    }

    /**
     * Returns the device snapshot as fastjson JSON text, Base64-encoded with NO_WRAP, so the page
     * must decode it before parsing. Fields that do not change are filled only while js.systemInfo
     * is still empty, which in practice means the first call; the map is then reused as a cache.
     */
    @JavascriptInterface
    public static String getSystemInfoStr() {
        JsBridge js = bridge;
        HashMap<String, Object> info = js.systemInfo;
        if (info.isEmpty()) {
            // 不变的设备信息只采集一次
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            Resources resources = js.context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            WindowManager windowManager = (WindowManager) js.context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics realMetrics;
            // getRealMetrics includes system decorations, so the screen size can exceed the window
            // size, for example 1080x2400 against 1080x2280. Below API 17 both pairs come from the
            // same metrics and are equal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                realMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            } else {
                realMetrics = displayMetrics;
            }
            info.put("screenWidth", realMetrics.widthPixels);
            info.put("screenHeight", realMetrics.heightPixels);
            info.put("windowWidth", displayMetrics.widthPixels);
            info.put("windowHeight", displayMetrics.heightPixels);
            // The status bar height is looked up by resource name in the "android" package at
            // runtime.
            int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
            info.put("statusBarHeight", resources.getDimensionPixelSize(statusBarId));
            info.put("language", Locale.getDefault().getLanguage());
            Context context = js.context;
            PackageManager packageManager = context.getPackageManager();
            String versionName;
            try {
                versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "";
            }
            // If the package lookup fails, the version falls back to an empty string rather than
            // aborting the snapshot.
            info.put("version", versionName);
            info.put("versionCode", ZSUtils.getVersionCode(js.context));
            info.put("system", Build.VERSION.RELEASE);
            info.put("platform", "android");
            info.put("SDKVersion", 1);
            // oaid, imei and androidId are added only when non-empty, so the page must treat these
            // keys as optional.
            String oaid = ZSUtils.oaid;
            String imei = DeviceUtils.getImeiBySlot(js.context, 0);
            String androidId = Settings.System.getString(js.context.getContentResolver(), "android_id");
            // 部分设备返回的固定无效 ID
            if ("9774d56d682e549c".equals(androidId)) {
                androidId = null;
            }
            if (!TextUtils.isEmpty(oaid)) {
                info.put("oaid", oaid);
            }
            if (!TextUtils.isEmpty(imei)) {
                info.put("imei", imei);
            }
            if (!TextUtils.isEmpty(androidId)) {
                info.put("androidId", androidId);
            }
        }
        // These values can change between calls, so they are read outside the cache branch and
        // overwrite the previous ones every time.
        info.put("mac", DeviceUtils.getMacAddress(js.context));
        info.put("ip", ZSUtils.getIpAddress(js.context));
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        info.put("bluetoothEnabled", bluetoothAdapter != null && bluetoothAdapter.isEnabled());
        LocationManager locationManager = (LocationManager) js.context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Location counts as enabled when either the GPS or the network provider is on.
        info.put("locationEnabled", gpsEnabled || networkEnabled);
        NetworkInfo wifiInfo = ((ConnectivityManager) js.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Reports whether a Wi-Fi network is connected, not merely whether the radio is on; a
        // missing NetworkInfo counts as false.
        info.put("wifiEnabled", wifiInfo != null && wifiInfo.isConnected());
        return Base64.encodeToString(JSON.toJSONString(info).getBytes(), Base64.NO_WRAP);
    }

    @JavascriptInterface
    public static String login() {
        Context context = bridge.context;
        // Returns a device id that persists across launches, stored in LocalStorage under
        // "zs_did". When nothing is stored it takes the first non-empty value among OAID, the
        // slot-0 IMEI and ZSUtils.getDeviceId, then stores it; later calls return the stored value
        // even if those sources change. If all three are empty, an empty string is stored, so the
        // chain runs again on the next call.
        String did = (String) LocalStorage.getInstance(context).get("zs_did", "");
        if (TextUtils.isEmpty(did)) {
            did = ZSUtils.oaid;
            if (TextUtils.isEmpty(did)) {
                did = DeviceUtils.getImeiBySlot(context, 0);
                if (TextUtils.isEmpty(did)) {
                    did = ZSUtils.getDeviceId(context);
                }
            }
            LocalStorage.getInstance(context).put("zs_did", did);
        }
        return did;
    }

    @JavascriptInterface
    public static void loadRewardedVideoAd(String uid) {
        // Same lookup as showRewardedVideoAd but starts a load; createRewardedVideoAd must run
        // first with the same uid.
        bridge.getAdSession().refresh();
        ZURewardedVideoAd ad = AdManager.getInstance().rewardedVideoAds.get(uid);
        if (ad != null) {
            ad.load();
        }
    }

    @JavascriptInterface
    public static void destroyRewardedAd(String uid) {
        bridge.getAdSession().refresh();
        // Drops the map entry, so later load or show calls with this uid do nothing until it is
        // created again.
        AdManager.getInstance().rewardedVideoAds.remove(uid);
    }

    @JavascriptInterface
    public static void createRewardedVideoAd(String uid) {
        bridge.getAdSession().refresh();
        AdManager manager = AdManager.getInstance();
        // Does nothing when an ad already exists for uid, so repeated creates keep the first
        // instance and its callback.
        if (manager.rewardedVideoAds.get(uid) == null) {
            ZUAdSlot slot = new ZUAdSlot.Builder().setAdUnitId(uid).build();
            // The callback takes type code 3 and the uid, and receives its ad reference only after
            // the ad is built, because the ad needs the callback in its constructor.
            JsAdCallback callback = new JsAdCallback(3, uid);
            ZURewardedVideoAd ad = new ZURewardedVideoAd(manager.activity, slot, callback);
            callback.ad = ad;
            manager.rewardedVideoAds.put(uid, ad);
        }
    }

    @JavascriptInterface
    public static int createBannerAd(String uid, int intervals, int left,
                                     int top, int width, int height) {
        AdManager manager = AdManager.getInstance();
        // Banners get a new integer handle on every call, even for a repeated uid. The counter is
        // bumped before use, so the listener, the map key and the return value share one number: a
        // counter at 2 yields handle 3. The page must keep this handle for later calls.
        manager.bannerAdCount++;
        ZUAdSlot slot = new ZUAdSlot.Builder().setAdUnitId(uid).setIntervals(intervals).setLeft(left)
                .setTop(top).setWidth(width).setHeight(height).build();
        ZUBannerAd ad = new ZUBannerAd(manager.activity, slot,
                manager.new BannerAdListener(manager.bannerAdCount));
        manager.bannerAds.put(manager.bannerAdCount, ad);
        return manager.bannerAdCount;
    }

    @JavascriptInterface
    public static int createNativeAd(String uid, int left, int top,
                                     int width, int height) {
        AdManager manager = AdManager.getInstance();
        // Uses its own counter, separate from bannerAdCount, so a native ad and a banner can carry
        // the same number.
        manager.nativeAdCount++;
        ZUAdSlot slot = new ZUAdSlot.Builder().setAdUnitId(uid).setLeft(left).setTop(top)
                .setWidth(width).setHeight(height).build();
        ZUNativeAd ad = new ZUNativeAd(manager.activity, slot,
                manager.new NativeAdListener(manager.nativeAdCount));
        manager.nativeAds.put(manager.nativeAdCount, ad);
        return manager.nativeAdCount;
    }

    @JavascriptInterface
    public static void hideBannerAd(int bannerAdId) {
        AdManager manager = AdManager.getInstance();
        ZUBannerAd ad = manager.bannerAds.get(bannerAdId);
        if (ad != null) {
            // Integer.valueOf makes this a removal by value rather than by index, which matters if
            // shownBannerAds is a list.
            manager.shownBannerAds.remove(Integer.valueOf(bannerAdId));
            ad.hide();
        }
    }

    @JavascriptInterface
    public static void destroyBannerAd(int bannerAdId) {
        // Drops the handle, so later calls with this id are ignored.
        AdManager.getInstance().bannerAds.remove(Integer.valueOf(bannerAdId));
    }

    @JavascriptInterface
    public static void setBannerAdLeft(int bannerAdId, int left) {
        // Position changes apply only to existing handles; unknown ids are ignored here and in
        // setBannerAdTop.
        ZUBannerAd ad = AdManager.getInstance().bannerAds.get(bannerAdId);
        if (ad != null) {
            ad.setLeft(left);
        }
    }

    @JavascriptInterface
    public static void setBannerAdTop(int bannerAdId, int top) {
        ZUBannerAd ad = AdManager.getInstance().bannerAds.get(bannerAdId);
        if (ad != null) {
            ad.setTop(top);
        }
    }

    @JavascriptInterface
    public static void showBannerAd(int bannerAdId) {
        AdManager manager = AdManager.getInstance();
        ZUBannerAd ad = manager.bannerAds.get(bannerAdId);
        if (ad != null) {
            // Showing means recording the id as shown and starting a load; nothing here displays
            // the ad directly.
            manager.shownBannerAds.add(Integer.valueOf(bannerAdId));
            ad.load();
        }
    }

    @JavascriptInterface
    public static void createInterstitialAd(String uid) {
        AdManager manager = AdManager.getInstance();
        // Keyed by uid like rewarded ads, but built with callback type 2, no back-reference to the
        // ad, and no ad-session refresh.
        if (manager.interstitialAds.get(uid) == null) {
            ZUAdSlot slot = new ZUAdSlot.Builder().setAdUnitId(uid).build();
            ZUInterstitialAd ad = new ZUInterstitialAd(manager.activity, slot, new JsAdCallback(2, uid));
            manager.interstitialAds.put(uid, ad);
        }
    }

    @JavascriptInterface
    public static void loadInterstitialAd(String uid) {
        // Unknown uids are ignored here and in showInterstitialAd; createInterstitialAd must run
        // first.
        ZUInterstitialAd ad = AdManager.getInstance().interstitialAds.get(uid);
        if (ad != null) {
            ad.load();
        }
    }

    @JavascriptInterface
    public static void showInterstitialAd(String uid) {
        ZUInterstitialAd ad = AdManager.getInstance().interstitialAds.get(uid);
        if (ad != null) {
            ad.show();
        }
    }

    @JavascriptInterface
    public static void destroyInterstitialAd(String uid) {
        // Drops the entry, so later load or show calls with this uid do nothing.
        AdManager.getInstance().interstitialAds.remove(uid);
    }

    @JavascriptInterface
    public static void hideNativeAd(int nativeAdId) {
        AdManager manager = AdManager.getInstance();
        ZUNativeAd ad = manager.nativeAds.get(nativeAdId);
        if (ad != null) {
            // After the id is unmarked and the ad hidden, load() starts straight away while the ad
            // is recorded as not shown.
            manager.shownNativeAds.remove(Integer.valueOf(nativeAdId));
            ad.hide();
            ad.load();
        }
    }

    @JavascriptInterface
    public static void showNativeAd(int nativeAdId) {
        AdManager manager = AdManager.getInstance();
        ZUNativeAd ad = manager.nativeAds.get(nativeAdId);
        if (ad != null) {
            // Mirrors showBannerAd, using shownNativeAds and the native map.
            manager.shownNativeAds.add(Integer.valueOf(nativeAdId));
            ad.load();
        }
    }

    @JavascriptInterface
    public static void destroyNativeAd(int nativeAdId) {
        // Drops the handle, so later native calls with this id are ignored.
        AdManager.getInstance().nativeAds.remove(Integer.valueOf(nativeAdId));
    }

    @JavascriptInterface
    public static void setNativeAdLeft(int nativeAdId, int left) {
        // Position changes apply only to existing native handles; unknown ids are ignored here and
        // in setNativeAdTop.
        ZUNativeAd ad = AdManager.getInstance().nativeAds.get(nativeAdId);
        if (ad != null) {
            ad.setLeft(left);
        }
    }

    @JavascriptInterface
    public static void setNativeAdTop(int nativeAdId, int top) {
        ZUNativeAd ad = AdManager.getInstance().nativeAds.get(nativeAdId);
        if (ad != null) {
            ad.setTop(top);
        }
    }

}
