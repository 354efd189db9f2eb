/*
 * Initialises the one-key login manager with this app's id and a service type picked from
 * JSBridge.isTestServer. All four callbacks only log; the page is not told whether init or the
 * number prefetch worked.
 */
package com.quavodex.polyplay;

import android.util.Log;

import com.daltedex.network.utils.ServiceType;
import com.daltedex.shanyan.ShanYanLoginManager;
import com.daltedex.shanyan.listener.ShanYanInitListener;

/**
 * Starts the one-key login SDK with the same service type as the game SDK; doOneLogin needs it.
 */
public class ShanYanMgr {
    private static final String TAG = "ShanYanMgr";
    private static final String SHANYAN_APP_ID = "YOUR_SHANYAN_APP_ID";
    //单例模式
    private static ShanYanMgr instance;

    public static MainActivity mainActivity;

    private ShanYanMgr() {
    }

    public static ShanYanMgr getInstance() {
        if (instance == null) {
            instance = new ShanYanMgr();
        }
        return instance;
    }

    public void initMgr(MainActivity activity) {
        mainActivity = activity;
        // isTestServer true selects ServiceType.DEBUG, false selects RELEASE.
        ServiceType serviceType = JSBridge.isTestServer ? ServiceType.DEBUG : ServiceType.RELEASE;
        ShanYanLoginManager.getInstance().init(activity, SHANYAN_APP_ID, serviceType, new ShanYanInitListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "闪验初始化成功");
            }

            @Override
            public void onInitFail(int code, String msg) {
                Log.d(TAG, "闪验初始化失败 code:" + code + " msg:" + msg);
            }

            @Override
            public void onPreFetchNumberSuccess() {
                Log.d(TAG, "预取号成功");
            }

            // The init result and the prefetch result arrive through separate callbacks; a failed
            // prefetch is only logged here.
            @Override
            public void onPreFetchNumberFail(int code, String msg) {
                Log.d(TAG, "预取号失败 code:" + code + " msg:" + msg);
            }
        });
    }
}
