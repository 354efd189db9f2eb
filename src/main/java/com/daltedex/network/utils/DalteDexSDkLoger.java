/*
 * d and e pass to android.util.Log only after setDebug(true); flag starts false, so nothing is
 * logged before then.
 */
package com.daltedex.network.utils;

import android.util.Log;

/**
 * 可开关的Log打印
 */
public final class DalteDexSDkLoger {

    private static boolean flag;

    public static void setDebug(boolean debug) {
        flag = debug;
    }

    public static void d(String tag, String msg) {
        if (flag) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (flag) Log.e(tag, msg);
    }
}
