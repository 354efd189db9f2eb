package com.daltedex.network.utils;

import android.content.Context;

/**
 * The SDK's own values (device id, guest account name) in one SharedPreferences file.
 */
public class SpUtils {
    private static final String FILE_NAME = "daltedex_sdk";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
