/*
 * Holds the Umeng app key and message secret in a lazily created singleton. initUmengJumpMgr
 * stores the activity, then initialises Umeng with the application context, the game SDK's channel
 * info, the phone device type and the secret.
 */
package com.quavodex.polyplay;

import android.util.Log;

import com.daltedex.gamesdk.WJGameSDK;
import com.umeng.commonsdk.UMConfigure;

/**
 * Holds the Umeng keys. GameApplication pre-initialises Umeng with them at start;
 * initUmengJumpMgr (from initSdk) finishes the init.
 */
public class UmengJumpMgr {
    private static final String TAG = "UmengJumpMgr";

    public static String appkey = "YOUR_UMENG_APP_KEY";
    public static String umengMessageSecret = "YOUR_UMENG_MESSAGE_SECRET";

    private static UmengJumpMgr instance;
    public static MainActivity mainActivity;

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private UmengJumpMgr() {
    }

    public static UmengJumpMgr getInstance() {
        if (instance == null) {
            instance = new UmengJumpMgr();
        }
        return instance;
    }

    public void initUmengJumpMgr(MainActivity activity) {
        mainActivity = activity;
        UMConfigure.init(activity.getApplicationContext(), appkey, WJGameSDK.getInstance().getChannelInfo(),
                UMConfigure.DEVICE_TYPE_PHONE, umengMessageSecret);
        Log.d(TAG, "initUmengJumpMgr");
    }
}
