/*
 * Gates android.util.Log output behind one static flag: each of the five level methods logs only
 * while the flag is true, and the flag starts false until setLogEnabled is called, as
 * PushSDK.initPush does with isDebug.
 */
package com.daltedex.push.utils;

import android.util.Log;

/**
 * 事件描述：
 * 可开关的Log打印
 */
public final class PushSDkLoger {

    private static boolean flag;

    public static void setLogEnabled(boolean enabled) {
        flag = enabled;
    }

    public static void v(String tag, String msg) {
        if (flag) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (flag) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (flag) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (flag) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (flag) Log.e(tag, msg);
    }
}
