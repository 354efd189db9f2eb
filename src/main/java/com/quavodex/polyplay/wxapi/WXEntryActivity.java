/*
 * Receives WeChat's callback intent, lets the WeChat API (built with the game SDK's WeChat app id)
 * parse it, and finishes at once. A message WeChat opens the app with has its extra info saved in
 * private preferences under wxMsgStore/wxMsgFrom, replacing any earlier one. An auth answer passes
 * its error code and code on to SocialSSOProxy.
 */
package com.quavodex.polyplay.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.daltedex.gamesdk.WJGameSDK;
import com.daltedex.gamesdk.sso.SocialSSOProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers into this activity: a login answer goes on to SocialSSOProxy, and a message WeChat
 * opens the app with is kept for doGetMsgFromWXMsg.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WJGameSDK.getInstance().getWechatAppId(), true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (req instanceof ShowMessageFromWX.Req) {
            String wxMsgFrom = ((ShowMessageFromWX.Req) req).message.messageExt;
            Log.d(TAG, "message from WeChat: " + wxMsgFrom);
            // apply() updates the in-memory preferences immediately and writes to disk in the
            // background, so the value is readable even though the activity finishes right away.
            getSharedPreferences("wxMsgStore", MODE_PRIVATE).edit().putString("wxMsgFrom", wxMsgFrom).apply();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Log.d(TAG, "auth answer: " + resp.errCode);
            SocialSSOProxy.onWeChatAuthResp(this, resp.errCode, ((SendAuth.Resp) resp).code);
        }
    }
}
