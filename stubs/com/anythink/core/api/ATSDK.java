// Stand-in for the TopOn (AnyThink) ad SDK's entry point: keeps the app id and the device fields it must not upload.
package com.anythink.core.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ATSDK {
    public static final List<String> deniedKeys = new ArrayList<>();
    private static String appId;

    public static void deniedUploadDeviceInfo(String... keys) {
        deniedKeys.addAll(Arrays.asList(keys));
    }

    public static void init(Context context, String id, String key) {
        appId = id;
    }

    public static boolean isInited() {
        return appId != null;
    }
}
