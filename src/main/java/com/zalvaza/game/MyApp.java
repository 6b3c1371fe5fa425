/*
 * At process start, initializes ZSSdk with debug off. When both GDT resource strings are
 * non-empty, it reads the ZS_APP_CHANNEL meta-data and initializes GDTAction with the pinyin
 * initials of that channel.
 */
package com.zalvaza.game;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.ZSConfig;
import com.zalvaza.sdk.ZSSdk;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ZSSdk.initSdk(this, new ZSConfig.Builder()
                .debug(false)
                .build());

        Resources res = getResources();
        String gdtId = res.getString(R.string.GDT_SET_ID);
        String gdtAppKey = res.getString(R.string.GDT_SET_APP_KEY);
        if (!TextUtils.isEmpty(gdtId) && !TextUtils.isEmpty(gdtAppKey)) {
            // The channel stays empty if looking up the package's info fails.
            String appChannel = "";
            try {
                appChannel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("ZS_APP_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            GDTAction.init(this, gdtId, gdtAppKey, ZSUtils.getPinYinHead(appChannel));
        }
    }
}
