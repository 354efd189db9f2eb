/*
 * Wraps the ThinkingData analytics SDK in a lazily created singleton. initShushuSdk stores the
 * activity and takes the SDK's shared instance for the configured app id and server URL.
 * shushuBind then logs a user id in on that instance, so initShushuSdk has to run first.
 */
package com.quavodex.polyplay;

import android.util.Log;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

/**
 * Shushu analytics: initShushuSdk starts the SDK; shushuBind logs the player in.
 */
public class ShushuMgr {
    final static public String TAG = "ShushuMgr";
    public static String shushu_AppId = "YOUR_SHUSHU_APP_ID";
    public static String shushu_ServerUrl = "YOUR_SHUSHU_SERVER_URL";
    public static MainActivity mainActivity;
    private static ShushuMgr instance;
    private ThinkingAnalyticsSDK shushuSdk;

    public static ShushuMgr getInstance() {
        if (instance == null) {
            instance = new ShushuMgr();
        }
        return instance;
    }

    public void initShushuSdk(MainActivity activity) {
        mainActivity = activity;
        shushuSdk = ThinkingAnalyticsSDK.sharedInstance(activity.getApplicationContext(), shushu_AppId, shushu_ServerUrl);
    }

    public void shushuBind(String userID) {
        Log.d(TAG, "shushuBind " + userID);
        shushuSdk.login(userID);
    }
}
