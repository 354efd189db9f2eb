package com.daltedex.push.utils;

import android.text.TextUtils;

/**
 * ROM detection from system properties.
 */
public class Rom {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp(KEY_MIUI_VERSION_NAME));
    }

    /**
     * android.os.SystemProperties is hidden from apps, so it is read by reflection. Returns "" when
     * the property is unset or cannot be read.
     */
    private static String getProp(String name) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, name, "");
        } catch (Exception e) {
            return "";
        }
    }
}
