package com.daltedex.network.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CommUtil {
    private static final String LEGAL_NAME = "^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$";

    public static boolean isWXAppInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, null, true).isWXAppInstalled();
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
