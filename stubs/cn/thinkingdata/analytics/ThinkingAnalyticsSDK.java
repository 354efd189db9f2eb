// Stand-in for the Shushu (ThinkingData) analytics SDK: one instance per app id, keeping the logged-in user.
package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    public String loginId;

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        return instances.computeIfAbsent(appId, k -> new ThinkingAnalyticsSDK());
    }

    public void login(String accountId) {
        loginId = accountId;
    }
}
