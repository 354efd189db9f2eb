/*
 * Runs once per process start. It isolates WebView data for secondary processes, turns off
 * device-information sharing in the ad and tracking SDKs, and pre-initialises the tracking SDK,
 * the OAID native library and the analytics SDK. initAdjustSDK only sets a static flag, so its
 * body runs at most once per process.
 */
package com.quavodex.polyplay;

import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.anythink.core.api.ATSDK;
import com.anythink.network.gdt.GDTATCustomController;
import com.anythink.network.gdt.GDTATInitManager;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.commonsdk.UMConfigure;

public class GameApplication extends MultiDexApplication {

    private static final String adjustAppToken = "YOUR_ADJUST_APP_TOKEN";
    private static GameApplication gameApplication;


    @Override
    public void onCreate() {
        super.onCreate();

        gameApplication = this;
        //非主进程使用独立的WebView数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android 9 and later, processes of one app may not share a WebView data directory.
            // Any process whose name differs from the package name therefore gets its own suffix.
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }


        //关闭广点通隐私
        GDTAction.setPrivateController(new PrivateController() {
            // Returning false tells GDTAction it may not use phone-state access.
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }
        });



        // Every listed field name is excluded from the device information ATSDK uploads.
        ATSDK.deniedUploadDeviceInfo("screen", "android_id", "package_name", "app_vc", "app_vn", "brand", "gaid",
                "language", "mcc", "mnc", "model", "orient", "os_vc", "os_vn", "timezone", "ua", "network_type",
                "it_src", "mac", "imei", "oaid");
        GDTATInitManager.getInstance().setGDTATCustomController(new GDTATCustomController() {
            @Override
            public boolean getAgreePrivacyStrategy() {
                // Reports to the GDT adapter that the privacy strategy is not agreed to.
                return false;
            }
        });


        //预加载数据上报
        Tracking.preInit(getApplicationContext(), AdPoolReportMgr.trackingio_AppKey);

        //预加载获取oaid
        System.loadLibrary("msaoaidsec");


        //preinit umeng
        UMConfigure.preInit(this, UmengJumpMgr.appkey, UmengJumpMgr.umengMessageSecret);

    }

    public static boolean isInitAdjustSDK = false;
    /**
     * Guarded by isInitAdjustSDK; calls after the first return at once.
     */
    public static void initAdjustSDK(){
        if(isInitAdjustSDK){
            return;
        }

        isInitAdjustSDK = true;



    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }




}
