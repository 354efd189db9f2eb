// Stand-in for the Umeng common SDK's UMUtils: process and app-name helpers.
package com.umeng.commonsdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.umeng.message.proguard.u;

public class UMUtils {

    /** True when this process is the app's main process (named after the package). */
    public static boolean isMainProgress(Context context) {
        ActivityManager.RunningAppProcessInfo me = u.runningProcess(context);
        return me != null && context.getPackageName().equals(me.processName);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
