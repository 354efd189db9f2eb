package com.daltedex.network.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommUtil {
    private static final String LEGAL_NAME = "^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$";

    /**
     * WeChat counts as installed when the PackageManager knows its package.
     */
    public static boolean isWXAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkTelNum(String phone) {
        return Utils.checkTelNum(phone);
    }

    /**
     * A person's name: at least two Chinese characters, parts joined by a middle dot ("·").
     */
    public static boolean isLegalName(String name) {
        return name != null && name.length() >= 2 && name.matches(LEGAL_NAME);
    }
}
