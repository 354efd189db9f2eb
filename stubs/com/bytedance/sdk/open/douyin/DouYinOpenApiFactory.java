// Stand-in for the DouYin Open SDK (com.bytedance.sdk.open): keeps the client key, makes the app's handle on DouYin.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig douYinOpenConfig) {
        config = douYinOpenConfig;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinApp(activity, config == null ? null : config.clientKey);
    }
}
