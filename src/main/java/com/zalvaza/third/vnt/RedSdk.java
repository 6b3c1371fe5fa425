/*
 * Wraps the RedPackage and RedProxy library behind static calls that do nothing until init
 * succeeds. init checks by reflection that RedPackage is on the classpath, initializes it, sets
 * sdkInit and registers a listener. That listener forwards library events to JavaScript through
 * JsBridge as RedProxy calls. The lifecycle and login methods pass straight through to the
 * RedProxy singleton, so they are silently skipped unless init has run first.
 */
package com.zalvaza.third.vnt;

import android.app.Application;
import android.text.TextUtils;

import com.rentalio.RedPackage;
import com.rentalio.RedProxy;
import com.rentalio.component.MsgHandlerListener;
import com.zalvaza.sdk.bridge.JsBridge;

import java.util.Locale;

public class RedSdk {
    public static boolean sdkInit = false;

    public static void init(Application application) {
        try {
            // If the library class is absent, init returns early and sdkInit stays false, which
            // makes every other method here a no-op.
            Class.forName("com.rentalio.RedPackage");
        } catch (Throwable e) {
            return;
        }

        RedPackage.init(application);

        sdkInit = true;
        RedProxy.getInstance().setMsgHanlderListener(new MsgHandlerListener() {
            @Override
            public void msgCount(String num) {
                // For example, num "3" produces the script RedProxy.msgCount('3');.
                String template = "RedProxy.msgCount('%s');";
                String callStr = String.format(Locale.getDefault(), template, num);
                JsBridge.getInstance().evaluate(callStr);
            }

            @Override
            public void loginWx() {
                String template = "RedProxy.loginWx();";
                // The template has no placeholders, so formatting returns it unchanged.
                String callStr = String.format(Locale.getDefault(), template);
                JsBridge.getInstance().evaluate(callStr);
            }

            @Override
            public void exitRoom() {
                String template = "RedProxy.exitRoom();";
                String callStr = String.format(Locale.getDefault(), template);
                JsBridge.getInstance().evaluate(callStr);
            }
        });
    }

    public static void onCreate() {
        if (sdkInit) {
            RedProxy.getInstance().onCreate();
        }
    }

    public static void onStart() {
        if (sdkInit) {
            RedProxy.getInstance().onStart();
        }
    }

    public static void onStop() {
        if (sdkInit) {
            RedProxy.getInstance().onStop();
        }
    }

    public static void onDestroy() {
        if (sdkInit) {
            RedProxy.getInstance().onDestroy();
        }
    }

    public static void enterChatRoom() {
        if (sdkInit) {
            RedProxy.getInstance().enterChatRoom();
        }
    }

    public static void wxLogin(String uid, int sex, String nickname, String headImg, String loginTime) {
        if (sdkInit) {
            // Before the call, an empty or null nickname is replaced by a fixed placeholder and an
            // empty or null headImg by "0".
            if (TextUtils.isEmpty(nickname)) {
                nickname = "游客";
            }
            if (TextUtils.isEmpty(headImg)) {
                headImg = "0";
            }
            RedProxy.getInstance().wxLogin(uid, sex, nickname, headImg, loginTime);
        }
    }

    public static void regLogin(int id, int status, String nickName) {
        if (sdkInit) {
            if (TextUtils.isEmpty(nickName)) {
                nickName = "游客";
            }
            RedProxy.getInstance().regLogin(id, status, nickName);
        }
    }
}
