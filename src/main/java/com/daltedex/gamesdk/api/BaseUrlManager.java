package com.daltedex.gamesdk.api;

import android.content.Context;

import com.daltedex.network.utils.HttpUtils;
import com.daltedex.network.utils.ServiceType;

/**
 * The backend's base URL for the ServiceType that WJGameSDK.init set: RELEASE the https host,
 * DEBUG the address in the setting file.
 */
public class BaseUrlManager {
    private static final String RELEASE_BASE_URL = "https://sdk.gamesdk.example";
    private static ServiceType serviceType = ServiceType.RELEASE;

    public static void setServiceType(ServiceType type) {
        serviceType = type;
    }

    public static String getBaseUrl(Context context) {
        if (serviceType == ServiceType.RELEASE) {
            return RELEASE_BASE_URL;
        }
        return HttpUtils.getConfig(context, "debugBaseUrl");
    }
}
