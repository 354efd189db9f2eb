// Stand-in for an internal class of the Umeng push SDK: c() tells whether the app is in the
// foreground, from the importance the system gives this process.
package com.umeng.message.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class u {
    /** The application context, set by PushAgent.getInstance. */
    public static Context appContext;

    public static boolean c() {
        ActivityManager.RunningAppProcessInfo me = appContext == null ? null : runningProcess(appContext);
        return me != null && me.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** This process's entry among the running processes, or null. */
    public static ActivityManager.RunningAppProcessInfo runningProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info;
                }
            }
        }
        return null;
    }
}
