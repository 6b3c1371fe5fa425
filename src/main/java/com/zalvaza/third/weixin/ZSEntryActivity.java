/*
 * Receives the intent that the WeChat SDK starts this activity with and routes the response back
 * into the app. onCreate builds an IWXAPI without an app id and lets it dispatch the intent to
 * onReq or onResp.
 */
package com.zalvaza.third.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvaza.sdk.bridge.AuthCallback;
import com.zalvaza.sdk.wechat.WxApi;
import com.zalvaza.sdk.wechat.WxCallback;

/**
 * Handles the WeChat SDK intent that launched it and passes login results to WxApi.callback.
 */
public class ZSEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        IWXAPI api = WXAPIFactory.createWXAPI(this, null, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The activity is closed first, and the rest of the method still runs to deliver the
        // result.
        finish();
        int code = resp.errCode;
        int type = resp.getType();
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // On success the result is the auth code, otherwise it is the error string.
            String result = code == BaseResp.ErrCode.ERR_OK ? authResp.code : authResp.errStr;
            WxCallback callback = WxApi.callback;
            // With no callback registered in WxApi the response is dropped; otherwise the callback
            // is cast to AuthCallback.
            if (callback != null) {
                ((AuthCallback) callback).onResult(code, result);
            }
        }
    }
}
