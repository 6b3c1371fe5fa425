/*
 * Coordinates SDK startup through one shared instance. It keeps the app settings and three
 * readiness flags, each paired with a queue of callbacks: callbacks are queued before their flag
 * is set and run immediately after. The config response reaches applyInitConfig through
 * InitDataCallback, which fills the static AdConfig, TdConfig and ReportConfig values, may start
 * BuglyAgent, the WX API and an app-info request, and caches the splash setup in LocalStorage. On
 * a later launch, addSdkCallback reads that cache to complete splash callbacks before the response
 * arrives. start() and the response may come in either order.
 */
package com.zalvaza.sdk.init;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvaza.ad.sdk.ZUConfig;
import com.zalvaza.ad.sdk.ZUSdk;
import com.zalvaza.dmp.sdk.ZDConfig;
import com.zalvaza.dmp.sdk.ZDSdk;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sas.sdk.ZTConfig;
import com.zalvaza.sas.sdk.ZTSdk;
import com.zalvaza.sdk.config.AdConfig;
import com.zalvaza.sdk.model.AdInfo;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.http.HttpClient;
import com.zalvaza.sdk.http.HttpRequest;
import com.zalvaza.sdk.http.ResultCallback;
import com.zalvaza.sdk.listener.AppLoadResult;
import com.zalvaza.sdk.listener.GameLoadResult;
import com.zalvaza.sdk.listener.SdkLoadResult;
import com.zalvaza.sdk.core.ZsSdkLogger;
import com.zalvaza.sdk.report.ReportConfig;
import com.zalvaza.sdk.storage.LocalStorage;
import com.zalvaza.sdk.td.TdConfig;
import com.zalvaza.sdk.wechat.RegisterReceiver;
import com.zalvaza.sdk.wechat.WxApi;
import com.zalvaza.third.bugly.BuglyAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitManager {
    /**
     * Context passed to LocalStorage, HttpClient, the package lookup and every SDK init call in
     * this class.
     */
    public Application application;
    public String appId;
    public String appName;
    public boolean debug;
    public String gameUuid;
    public String channel;
    /**
     * Set once by start(). Together with ready, it decides which path calls initTrackingSdks.
     */
    public boolean started = false;
    /**
     * Filled by addSdkCallback while the config is not applied and no usable splash cache exists.
     * InitDataCallback completes and clears it.
     */
    public final ArrayList<SdkLoadResult> pendingSdkCallbacks = new ArrayList();
    /**
     * Set only through setReady, which InitDataCallback calls after the config is applied. It is
     * never reset to false in this class.
     */
    public boolean ready = false;
    /**
     * Set by flushAppCallbacks. From then on, addAppCallback runs callbacks at once instead of
     * queuing them.
     */
    public boolean appReady = false;
    public final ArrayList<AppLoadResult> pendingAppCallbacks = new ArrayList();
    /**
     * Game counterpart of appReady, set by flushGameCallbacks.
     */
    public boolean gameReady = false;
    public final ArrayList<GameLoadResult> pendingGameCallbacks = new ArrayList();
    /**
     * Created lazily by getInstance.
     */
    public static SdkInitManager instance = null;

    /**
     * Static setter used by InitDataCallback; it returns the value it stored.
     */
    public static boolean setReady(SdkInitManager manager, boolean ready) {
        manager.ready = ready;
        return ready;
    }

    /**
     * The synchronized modifier and the inner block both lock the class object, so at most one
     * instance is created.
     */
    public static synchronized SdkInitManager getInstance() {
        synchronized (SdkInitManager.class) {
            if (instance == null) {
                instance = new SdkInitManager();
            }
        }
        return instance;
    }

    /**
     * A null callback is ignored. When appReady is set, onInit runs on the caller's thread while
     * this manager's lock is held; otherwise the callback waits for flushAppCallbacks.
     */
    public void addAppCallback(AppLoadResult appLoadResult) {
        synchronized (this) {
            if (appLoadResult != null) {
                if (this.appReady) {
                    appLoadResult.onInit();
                } else {
                    this.pendingAppCallbacks.add(appLoadResult);
                }
            }
        }
    }

    /**
     * Same rule as addAppCallback, applied to gameReady and to the game queue that
     * flushGameCallbacks drains.
     */
    public void addGameCallback(GameLoadResult gameLoadResult) {
        synchronized (this) {
            if (gameLoadResult != null) {
                if (this.gameReady) {
                    gameLoadResult.onInit();
                } else {
                    this.pendingGameCallbacks.add(gameLoadResult);
                }
            }
        }
    }

    // Uses the cached splash configuration, if any, so splash ads can start before the config request returns.
    public void addSdkCallback(SdkLoadResult sdkLoadResult) {
        synchronized (this) {
            if (sdkLoadResult != null) {
                if (this.ready) {
                    sdkLoadResult.complete();
                } else {
                    // The cache is written at the end of applyInitConfig. It is therefore absent
                    // on the first launch, and the callback is queued until the response is
                    // applied.
                    String splashData = (String) LocalStorage.getInstance(this.application).get("splash_data");
                    if (TextUtils.isEmpty(splashData)) {
                        this.pendingSdkCallbacks.add(sdkLoadResult);
                    } else {
                        // Each key present is copied into AdConfig, and each non-empty splash unit
                        // is added with an empty ad id and eCPM 0. The callback then completes now
                        // while ready stays false. applyInitConfig later clears adInfos, so these
                        // entries are replaced by the full list.
                        try {
                            JSONObject splashJson = new JSONObject(splashData);
                            if (splashJson.has("bu_app_id")) {
                                AdConfig.appId = splashJson.getString("bu_app_id");
                            }
                            if (splashJson.has("m_app_id")) {
                                AdConfig.mAppId = splashJson.getString("m_app_id");
                            }
                            if (splashJson.has("bu_splash")) {
                                String buSplash = splashJson.getString("bu_splash");
                                if (!TextUtils.isEmpty(buSplash)) {
                                    AdConfig.adInfos.add(new AdInfo("", AdPlatform.BU, AdType.SPLASH, buSplash, 0.0d));
                                }
                            }
                            if (splashJson.has("m_splash")) {
                                String mSplash = splashJson.getString("m_splash");
                                if (!TextUtils.isEmpty(mSplash)) {
                                    AdConfig.adInfos.add(new AdInfo("", AdPlatform.M, AdType.SPLASH, mSplash, 0.0d));
                                }
                            }
                            initAdSdk();
                            sdkLoadResult.complete();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            this.pendingSdkCallbacks.add(sdkLoadResult);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the queued callbacks under the lock, then sets appReady so later registrations run
     * immediately. An onInit that registers another app callback adds it to this list, and it runs
     * in the same flush.
     */
    public void flushAppCallbacks() {
        synchronized (this) {
            for (int i = 0; i < this.pendingAppCallbacks.size(); i++) {
                this.pendingAppCallbacks.get(i).onInit();
            }
            this.pendingAppCallbacks.clear();
            this.appReady = true;
        }
    }

    /**
     * Follows flushAppCallbacks: callbacks added by an onInit during the loop also run, because
     * size() is read on every pass.
     */
    public void flushGameCallbacks() {
        synchronized (this) {
            for (int i = 0; i < this.pendingGameCallbacks.size(); i++) {
                this.pendingGameCallbacks.get(i).onInit();
            }
            this.pendingGameCallbacks.clear();
            this.gameReady = true;
        }
    }

    /**
     * Used by the splash-cache path of addSdkCallback; InitDataCallback makes the same ZUSdk call
     * inline.
     */
    public final void initAdSdk() {
        ZUSdk.initSdk(this.application, new ZUConfig.Builder().setAppId(this.appId).setDebug(this.debug).build());
    }

    /**
     * ZTSdk is always initialised, with an empty app id; ZDSdk only when ReportConfig.reportConfig
     * is 0. That value comes from app_config.report_config, so both callers run this after
     * applyInitConfig: InitDataCallback right after it, and start() only when ready is already
     * set.
     */
    public final void initTrackingSdks() {
        ZTSdk.initSdk(this.application, new ZTConfig.Builder().setAppId("").setDebug(this.debug).setChannel(this.channel).build());
        if (ReportConfig.reportConfig == 0) {
            ZDSdk.initSdk(this.application, new ZDConfig.Builder().setAppId(this.appId).setChannel(this.channel).setDebug(this.debug).build());
        }
    }

    /**
     * Sends title and info to the report endpoint with method 1 and retryCount 3; the
     * zs.report.url system property can override the base URL. No callback is passed, so the
     * outcome is not observed.
     */
    public void reportAlarm(String title, String info) {
        HashMap headers = new HashMap();
        HashMap params = new HashMap();
        params.put("title", title);
        params.put("info", info);
        HttpRequest request = new HttpRequest();
        request.url = System.getProperty("zs.report.url", "https://report.example") + "/?s=Eventalarm.report";
        request.headers = headers;
        request.params = params;
        request.method = 1;
        request.retryCount = 3;
        HttpClient.getInstance().send(this.application, request, null);
    }

    /**
     * Called from applyInitConfig when the config carries zs_app_id. gameUuid is loaded from
     * storage first, defaulting to an empty string, so reportGameLaunch can use it. The response
     * goes to AppInfoCallback.
     */
    public final void requestAppInfo(String appId, String appSecret) {
        this.gameUuid = (String) LocalStorage.getInstance(this.application).get("game_uuid", "");
        HashMap headers = new HashMap();
        HashMap params = new HashMap();
        params.put("appId", appId);
        params.put("channel", this.channel);
        params.put("appSecret", appSecret);
        HttpRequest request = new HttpRequest();
        request.url = System.getProperty("zs.service.url", "https://service.example") + "/appinfo";
        request.headers = headers;
        request.params = params;
        request.method = 0;
        request.retryCount = 3;
        HttpClient.getInstance().send(this.application, request, new AppInfoCallback(this));
    }

    /**
     * Does nothing until gameUuid is non-empty. That includes the time before requestAppInfo has
     * loaded it, since TextUtils.isEmpty treats null as empty. Failures are ignored, and success
     * is only logged.
     */
    public void reportGameLaunch(Context context) {
        if (TextUtils.isEmpty(this.gameUuid)) {
            return;
        }
        HashMap headers = new HashMap();
        HashMap params = new HashMap();
        params.put("app", this.appName);
        params.put("channel", this.channel);
        params.put("gameUuid", this.gameUuid);
        HttpRequest request = new HttpRequest();
        request.url = System.getProperty("zs.service.url", "https://service.example") + "/rv";
        request.headers = headers;
        request.params = params;
        request.method = 0;
        request.retryCount = 3;
        HttpClient.getInstance().send(context, request, new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(Object body) {
                ZsSdkLogger.getInstance().info("上报成功");
            }
        });
    }

    /**
     * Runs at most once. If the config is already applied, the tracking SDKs start here; otherwise
     * InitDataCallback starts them when it sees started set.
     */
    public void start() {
        synchronized (this) {
            if (this.started) {
                return;
            }
            if (this.ready) {
                initTrackingSdks();
            }
            this.started = true;
        }
    }

    // Parses the SDK config response: third-party app ids, ad units sorted by eCPM, report settings,
    // and caches the splash ad configuration for the next launch.
    public static void applyInitConfig(SdkInitManager manager, String data) {
        JSONObject dataJson = null;
        JSONObject response;
        try {
            response = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        // An unparseable body, or one without a code, changes nothing and leaves AdConfig and the
        // splash cache as they were.
        if (response == null || !response.has("code")) {
            return;
        }
        int code;
        try {
            // A non-integer code becomes 0, which then fails the 200 check below.
            code = response.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            code = 0;
        }
        if (code != 200) {
            ZsSdkLogger.getInstance().error("sdk init error\uff0cerrCode=%d", Integer.valueOf(code));
            return;
        }
        try {
            dataJson = response.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a data object, nothing else is applied and the splash cache is left untouched.
        if (dataJson == null) {
            return;
        }
        // Keys read inside their own try carry on after a failure. For the rest, including a
        // missing app_info or param object, the outer catch skips the remaining keys of this
        // block, while the ad list below is still parsed.
        try {
            JSONObject param = dataJson.getJSONObject("app_info").getJSONObject("param");
            if (param.has("tt_ad_app_id")) {
                try {
                    AdConfig.appId = param.getString("tt_ad_app_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (param.has("m_ad_app_id")) {
                try {
                    AdConfig.mAppId = param.getString("m_ad_app_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (param.has("tx_ad_app_id")) {
                try {
                    AdConfig.txAppId = param.getString("tx_ad_app_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (param.has("ks_ad_app_id")) {
                try {
                    AdConfig.ksAppId = param.getString("ks_ad_app_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (param.has("td_app_id")) {
                try {
                    TdConfig.appId = param.getString("td_app_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (param.has("ocean_engine_id")) {
                ReportConfig.oceanEngineId = param.getString("ocean_engine_id");
            }
            // turbo_app_name is read only together with turbo_app_id.
            if (param.has("turbo_app_id")) {
                ReportConfig.turboAppId = param.getString("turbo_app_id");
                if (param.has("turbo_app_name")) {
                    ReportConfig.turboAppName = param.getString("turbo_app_name");
                }
            }
            if (param.has("bugly_app_id")) {
                String buglyAppId = param.getString("bugly_app_id");
                PackageManager packageManager = manager.application.getPackageManager();
                String versionName;
                try {
                    versionName = packageManager.getPackageInfo(manager.application.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionName = "";
                }
                BuglyAgent.init(manager.application, buglyAppId, manager.channel,
                        versionName + "." + ZSUtils.getVersionCode(manager.application), manager.debug);
            }
            if (param.has("wx_app_id")) {
                String wxAppId = param.getString("wx_app_id");
                Context context = manager.application;
                // WxApi.registered limits registration of the API and the refresh receiver
                // to once per process.
                if (!TextUtils.isEmpty(wxAppId) && !WxApi.registered) {
                    WxApi.api = WXAPIFactory.createWXAPI(context, wxAppId, true);
                    WxApi.api.registerApp(wxAppId);
                    context.registerReceiver(new RegisterReceiver(),
                            new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
                    WxApi.registered = true;
                }
            }
            if (param.has("zs_app_id")) {
                // zs_app_secret is read with getString, so if it is missing the call throws and no
                // app-info request is sent.
                manager.requestAppInfo(param.getString("zs_app_id"), param.getString("zs_app_secret"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is cleared even when ad_id_list is missing, which leaves no ad units at all.
        AdConfig.adInfos.clear();
        try {
            JSONArray adList = dataJson.getJSONArray("ad_id_list");
            for (int i = 0; i < adList.length(); i++) {
                JSONObject adJson = adList.getJSONObject(i);
                // An entry needs non-null ad_union, ad_type and ad_unit_id; ad_id defaults to an
                // empty string and ecpm to 0. A failing read stops the loop and keeps the entries
                // added so far.
                if (adJson.has("ad_union") && !adJson.isNull("ad_union")
                        && adJson.has("ad_type") && !adJson.isNull("ad_type")
                        && adJson.has("ad_unit_id") && !adJson.isNull("ad_unit_id")) {
                    String adId = "";
                    if (adJson.has("ad_id") && !adJson.isNull("ad_id")) {
                        adId = adJson.getString("ad_id");
                    }
                    double ecpm = 0.0d;
                    if (adJson.has("ecpm") && !adJson.isNull("ecpm")) {
                        ecpm = adJson.getDouble("ecpm");
                    }
                    AdInfo adInfo = new AdInfo(adId,
                            AdPlatform.getType(adJson.getInt("ad_union")),
                            AdType.getType(adJson.getInt("ad_type")),
                            adJson.getString("ad_unit_id"), ecpm);
                    AdConfig.adInfos.add(adInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so units with equal eCPM keep the order they had in the
        // response.
        Collections.sort(AdConfig.adInfos, new EcpmComparator(manager));
        try {
            // Only the first app_config entry is read. rewardAds is cleared only after both arrays
            // are found, so a missing config keeps the previous list. A missing report_channel
            // also leaves reportConfig unchanged.
            JSONObject appConfig = dataJson.getJSONArray("app_config").getJSONObject(0);
            JSONArray rewardedConfig = appConfig.getJSONArray("rewarded_video_ad_config");
            AdConfig.rewardAds.clear();
            for (int i = 0; i < rewardedConfig.length(); i++) {
                AdConfig.rewardAds.add(AdPlatform.getType(rewardedConfig.getInt(i)));
            }
            ReportConfig.reportChannel = appConfig.getInt("report_channel");
            ReportConfig.reportConfig = appConfig.getInt("report_config");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cache is rebuilt from the current AdConfig, using the keys addSdkCallback reads.
        // With several splash units per platform the first one in eCPM order, the highest, is cached.
        LocalStorage.getInstance(manager.application).remove("splash_data");
        // App ids are written only when non-empty, which matches the has() checks in
        // addSdkCallback.
        JSONObject splashJson = new JSONObject();
        if (!TextUtils.isEmpty(AdConfig.appId)) {
            try {
                splashJson.put("bu_app_id", AdConfig.appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(AdConfig.mAppId)) {
            try {
                splashJson.put("m_app_id", AdConfig.mAppId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < AdConfig.adInfos.size(); i++) {
            AdInfo adInfo = AdConfig.adInfos.get(i);
            if (adInfo.adType == AdType.SPLASH) {
                AdPlatform platform = adInfo.platform;
                if (platform == AdPlatform.BU && !splashJson.has("bu_splash")) {
                    try {
                        splashJson.put("bu_splash", adInfo.codeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (platform == AdPlatform.M && !splashJson.has("m_splash")) {
                    try {
                        splashJson.put("m_splash", adInfo.codeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The cache is written even when nothing was added: the stored {} is a non-empty string,
        // so the next addSdkCallback parses it, finds no keys, initialises the ad SDK and
        // completes at once.
        LocalStorage.getInstance(manager.application).put("splash_data", splashJson.toString());
    }
}
