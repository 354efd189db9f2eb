/*
 * Registers the device for push with the game SDK's channel and debug flag, using the app key and
 * message secret held by UmengJumpMgr, and later ties the device to an account through setAlias.
 * initPushMgr must come first: registerPush follows initPush there, and setAlias relies on the
 * activity it stores.
 */
package com.quavodex.polyplay;

import android.content.Context;
import android.util.Log;

import com.daltedex.gamesdk.WJGameSDK;
import com.daltedex.push.callback.PushNotificationClickHandler;
import com.daltedex.push.callback.RegisterPushCallback;
import com.daltedex.push.helper.PushSDK;
import com.umeng.message.entity.UMessage;

/**
 * Starts push (initPushMgr, from initSdk) and binds the player's account id as the push alias.
 */
public class PushMgr {
    private static final String TAG = "PushMgr";
    public static final String ALIAS_TYPE = "ACCOUNT_ID";

    private static PushMgr instance;
    public static MainActivity mainActivity;

    private PushMgr() {
    }

    public static PushMgr getInstance() {
        if (instance == null) {
            instance = new PushMgr();
        }
        return instance;
    }

    public void initPushMgr(MainActivity activity) {
        mainActivity = activity;
        Context context = activity.getApplicationContext();
        PushSDK.getInstance().initPush(context, UmengJumpMgr.appkey, UmengJumpMgr.umengMessageSecret,
                WJGameSDK.getInstance().getChannelInfo(), WJGameSDK.getInstance().isDebugModel());
        // The registration callbacks only log the device token, failures and foreground messages;
        // taps on notifications go to PushNotificationClickHandler.
        PushSDK.getInstance().registerPush(context, new RegisterPushCallback() {
            @Override
            public void onInitPushSuccess(String deviceToken) {
                Log.d(TAG, "推送注册成功 deviceToken: " + deviceToken);
            }

            @Override
            public void onInitPushFailure(String errorCode, String errorMsg) {
                Log.e(TAG, "推送注册失败 code: " + errorCode + " msg: " + errorMsg);
            }

            @Override
            public void onForegroundMessage(Context context, UMessage msg) {
                Log.d(TAG, "前台收到推送: " + msg.getTitle() + " " + msg.getContent());
            }
        }, new PushNotificationClickHandler());
    }

    public void setAlias(String accountId) {
        // The alias type is fixed to ACCOUNT_ID, so each call binds the given account id under
        // that one type.
        PushSDK.getInstance().setAlias(mainActivity, accountId, ALIAS_TYPE);
    }
}
