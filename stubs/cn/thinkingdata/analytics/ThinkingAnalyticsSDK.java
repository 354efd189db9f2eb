// Stand-in for the Shushu (ThinkingData) analytics SDK: one instance per app id, keeping the logged-in user.
package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    public final String serverUrl;
    public String loginId;

    private ThinkingAnalyticsSDK(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(serverUrl);
            instances.put(appId, sdk);
        }
        return sdk;
    }

    public void login(String accountId) {
        loginId = accountId;
    }
}
