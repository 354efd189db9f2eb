// Stand-in for Reyun TrackingIO: keeps the app key the pre-init gives and every report with its values, in order.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracking {
    public static String preInitAppKey;
    /** Each report: "kind" (register, login, payment, event) and its values. */
    public static final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<>());

    public static void preInit(Context context, String key) {
        preInitAppKey = key;
    }

    /** The stand-in sends nothing to a server, so there is nothing to set up. */
    public static void initWithKeyAndChannelId(Context context, String key, String channel) {
    }

    public static void setRegisterWithAccountID(String accountId) {
        keep("register", "accountId", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        keep("login", "accountId", accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        keep("payment", "transactionId", transactionId, "paymentType", paymentType, "currencyType", currencyType,
                "currencyAmount", currencyAmount);
    }

    public static void setEvent(String eventName, Map<String, String> params) {
        keep("event", "eventName", eventName, "params", new HashMap<>(params));
    }

    private static void keep(String kind, Object... keyValues) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("kind", kind);
        for (int i = 0; i < keyValues.length; i += 2) {
            report.put((String) keyValues[i], keyValues[i + 1]);
        }
        reports.add(report);
    }
}
