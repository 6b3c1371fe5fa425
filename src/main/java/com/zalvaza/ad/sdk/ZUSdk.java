/*
 * Starts the bundled ad SDKs using static app ids from AdConfig. It first copies the debug flag
 * into SdkSettings and the log configuration, then branches on whether ATSDK is on the classpath.
 * If it is, only ATSDK is started; otherwise the mediation SDK, TTAdSdk, GDTADManager, KsAdSDK and
 * BDManager are each started in turn. Every network is guarded by its own state object, a
 * non-empty app id and a Class.forName check. As a result, repeated calls skip networks already
 * started, and missing libraries are passed over.
 */
package com.zalvaza.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATSDK;
import com.bianxianmao.sdk.manager.BDAdvanceConfig;
import com.bianxianmao.sdk.manager.BDManager;
import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.zalvaza.sdk.R;
import com.zalvaza.sdk.anythink.AnyThinkManager;
import com.zalvaza.sdk.ad.AdManager;
import com.zalvaza.sdk.config.AdConfig;
import com.zalvaza.sdk.gdt.GdtSdkState;
import com.zalvaza.sdk.initflags.InitFlags;
import com.zalvaza.sdk.kuaishou.SdkState;
import com.zalvaza.sdk.log.LogManager;
import com.zalvaza.sdk.logconfig.LogConfig;
import com.zalvaza.sdk.pangle.AdConfigState;
import com.zalvaza.sdk.settings.SdkSettings;

// 初始化包装类
public class ZUSdk {

    /**
     * 多平台SDK初始化
     */
    public static void initSdk(Context context, ZUConfig config) {
        // Created on first use and reused on later calls, so the debug value is overwritten each
        // time initSdk runs.
        if (SdkSettings.instance == null) {
            SdkSettings.instance = new SdkSettings();
        }
        SdkSettings settings = SdkSettings.instance;
        // Read once and passed only to the mediation and TTAdSdk config builders.
        boolean useTextureView = config.isUseTextureView();
        settings.debug = config.isDebug();

        // 展示调试日志
        LogConfig logConfig = LogManager.getConfig();
        logConfig.debug = settings.debug;
        // testApp is true only when the app id is exactly the string 999. A null app id gives
        // false, because equals is called on the literal.
        logConfig.testApp = "999".equals(config.getAppId());

        // AnyThinkManager is created here, before the presence check, so it exists even when ATSDK
        // is absent.
        if (AnyThinkManager.instance == null) {
            AnyThinkManager.instance = new AnyThinkManager();
        }
        boolean hasAnyThink = false;
        try {
            // The result picks the branch: when ATSDK is present, none of the networks in the else
            // branch is started in this call.
            Class.forName("com.anythink.core.api.ATSDK");
            hasAnyThink = true;
        } catch (Throwable e) {
            // ignore
        }
        if (hasAnyThink) {
            // Anythink
            if (AnyThinkManager.instance == null) {
                AnyThinkManager.instance = new AnyThinkManager();
            }
            AnyThinkManager anyThinkManager = AnyThinkManager.instance;
            String anyThinkAppId = AdConfig.anyThinkAppId;
            // A null or empty anyThinkAppId skips initialization and leaves the flag false, so a
            // later call can still start it once the id is set.
            if (!anyThinkManager.initialized && !TextUtils.isEmpty(anyThinkAppId)) {
                boolean available = false;
                try {
                    Class.forName("com.anythink.core.api.ATSDK");
                    available = true;
                } catch (Throwable e) {
                    // ignore
                }
                if (available) {
                    ATSDK.init(context, anyThinkAppId, AdConfig.anyThinkAppKey);
                    // Set only after ATSDK.init returns. If init throws, the exception leaves
                    // initSdk and the flag stays false.
                    anyThinkManager.initialized = true;
                }
            }
        } else {
            // GroMore
            AdConfigState mediationManager = AdConfigState.getInstance();
            String mediationAppId = AdConfig.mAppId;
            // Same guard pattern: skipped when already initialized, when mediationAppId is null or
            // empty, or when TTMediationAdSdk is absent.
            if (!mediationManager.initialized && !TextUtils.isEmpty(mediationAppId)) {
                boolean available = false;
                try {
                    Class.forName("com.bytedance.msdk.api.TTMediationAdSdk");
                    available = true;
                } catch (Throwable e) {
                    // ignore
                }
                if (available) {
                    // Each builder takes its app name from the app_name string resource and uses
                    // the shared debug flag. The mediation SDK is the only one handed the
                    // application context.
                    TTAdConfig mediationConfig = new TTAdConfig.Builder().appId(mediationAppId)
                            .appName(context.getResources().getString(R.string.app_name)).openAdnTest(false)
                            .isPanglePaid(false).openDebugLog(settings.debug).usePangleTextureView(useTextureView)
                            .setPangleTitleBarTheme(1).allowPangleShowNotify(true)
                            .allowPangleShowPageWhenScreenLock(true).setPangleDirectDownloadNetworkType(4, 1)
                            .needPangleClearTaskReset().build();
                    TTMediationAdSdk.initialize(context.getApplicationContext(), mediationConfig);
                    mediationManager.initialized = true;
                }
            }
            // Pangle
            AdManager pangleManager = AdManager.getInstance();
            String pangleAppId = AdConfig.appId;
            // Pangle counts as initialized once sdkManager is non-null, not through a flag.
            if (pangleManager.sdkManager == null && !TextUtils.isEmpty(pangleAppId)) {
                boolean available = false;
                try {
                    Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
                    available = true;
                } catch (Throwable e) {
                    // ignore
                }
                if (available) {
                    pangleManager.sdkManager = TTAdSdk.init(context,
                            new com.bytedance.sdk.openadsdk.TTAdConfig.Builder().appId(pangleAppId)
                            .useTextureView(useTextureView).appName(context.getResources().getString(R.string.app_name))
                            .titleBarTheme(1).allowShowNotify(true).debug(settings.debug).directDownloadNetworkType(4, 1)
                            .supportMultiProcess(true).needClearTaskReset().build());
                }
            }
            // GDT
            GdtSdkState gdtManager = GdtSdkState.getInstance();
            String gdtAppId = AdConfig.txAppId;
            if (!gdtManager.enabled && !TextUtils.isEmpty(gdtAppId)) {
                boolean available = false;
                try {
                    Class.forName("com.qq.e.comm.managers.GDTADManager");
                    available = true;
                } catch (Throwable e) {
                    // ignore
                }
                if (available) {
                    // enabled takes the result of initWith, so a false return leaves GDTADManager
                    // to be retried on the next call.
                    gdtManager.enabled = GDTADManager.getInstance().initWith(context, gdtAppId);
                }
            }
            // Kuaishou
            SdkState ksManager = SdkState.getInstance();
            String ksAppId = AdConfig.ksAppId;
            if (!ksManager.initialized && !TextUtils.isEmpty(ksAppId)) {
                boolean available = false;
                try {
                    Class.forName("com.kwad.sdk.api.KsAdSDK");
                    available = true;
                } catch (Throwable e) {
                    // ignore
                }
                if (available) {
                    // Likewise, the stored flag is the result of KsAdSDK.init, not a plain true.
                    ksManager.initialized = KsAdSDK.init(context,
                            new SdkConfig.Builder().appId(ksAppId)
                            .appName(context.getResources().getString(R.string.app_name)).showNotification(true)
                            .debug(settings.debug).build());
                }
            }
            // Bianxianmao
            if (InitFlags.instance == null) {
                InitFlags.instance = new InitFlags();
            }
            InitFlags bxmManager = InitFlags.instance;
            String bxmAppId = AdConfig.bxmAppId;
            if (!bxmManager.initialized && !TextUtils.isEmpty(bxmAppId)) {
                boolean available = false;
                try {
                    Class.forName("com.bianxianmao.sdk.manager.BDManager");
                    available = true;
                } catch (Throwable e) {
                    // ignore
                }
                if (available) {
                    // The app name, debug flag and audit setting go onto the BDAdvanceConfig
                    // singleton before BDManager is initialized with the app id.
                    BDAdvanceConfig.getInstance().setAppName(context.getResources().getString(R.string.app_name))
                            .setDebug(settings.debug).enableAudit(false);
                    BDManager.getStance().init(context, bxmAppId);
                    // Set unconditionally once init returns, since no result from it is checked.
                    bxmManager.initialized = true;
                }
            }
        }
    }
}
