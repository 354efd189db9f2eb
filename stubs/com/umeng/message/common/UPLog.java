// Stand-in for the Umeng push SDK's UPLog: error log.
package com.umeng.message.common;

import android.util.Log;

public class UPLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
