/*
 * Receives DouYin's callback intent, lets the DouYin open API parse it with this activity as the
 * handler, and finishes at once. An authorization answer passes its error code and auth code to
 * SocialSSOProxy; an intent the API cannot parse is only logged.
 */
package com.quavodex.polyplay.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.daltedex.gamesdk.sso.SocialSSOProxy;

/**
 * DouYin answers into this activity: a login answer goes on to SocialSSOProxy.
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    private static final String TAG = "DouYinEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer goes to onResp or onErrorIntent, and finish() follows directly because the
        // activity sets no content view of its own.
        DouYinOpenApiFactory.create(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof Authorization.Response) {
            Log.d(TAG, "auth answer: " + resp.errorCode);
            SocialSSOProxy.onDouYinAuthResp(this, resp.errorCode, ((Authorization.Response) resp).authCode);
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Log.d(TAG, "intent without an answer: " + intent);
    }
}
