/*
 * Sends attribution events to two kinds of sink. The TrackingIO calls forward account ids,
 * payments and custom events straight to the Reyun SDK, while the TapTap and ad-event reports
 * build string forms and post them through send to addresses read from the setting.
 * initAdPoolReportMgrSdk must run first, since it starts the SDK and stores the activity that the
 * HTTP reports need for the setting lookup and the device id. Results are only logged; nothing is
 * answered to the page.
 */
package com.quavodex.polyplay;

import android.util.Log;

import com.daltedex.gamesdk.WJGameSDK;
import com.daltedex.network.callback.HandleResultListener;
import com.daltedex.network.utils.HttpUtils;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribution reports: Reyun TrackingIO (register, login, payment, custom events), the TapTap
 * conversion callback and the publisher's ad-event endpoint (addresses in the setting).
 */
public class AdPoolReportMgr {
    final static public String TAG = "AdPoolReportMgr";
    public static String trackingio_AppKey = "YOUR_TRACKINGIO_APP_KEY";
    public static MainActivity mainActivity;
    private static AdPoolReportMgr instance;

    /**
     * Made lazily on the first call and reused by later calls.
     */
    public static AdPoolReportMgr getInstance() {
        if (instance == null) {
            instance = new AdPoolReportMgr();
        }
        return instance;
    }

    public void initAdPoolReportMgrSdk(MainActivity activity) {
        mainActivity = activity;
        // The channel comes from the game SDK, so attribution and the game report the same channel
        // id.
        Tracking.initWithKeyAndChannelId(activity.getApplication(), trackingio_AppKey, WJGameSDK.getInstance().getChannelInfo());
    }

    public void reportTrackingioRegNew(String accountId) {
        Tracking.setRegisterWithAccountID(accountId);
    }

    public void reportTrackingioLogin(String accountId) {
        Tracking.setLoginSuccessBusiness(accountId);
    }

    /**
     * currencyAmount is passed on as given; no unit conversion happens here.
     */
    public void reportTrackingioPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Tracking.setPayment(transactionId, paymentType, currencyType, currencyAmount);
    }

    public void reportTrackingioEvent(String eventName, Map<String, String> parameters) {
        Tracking.setEvent(eventName, parameters);
    }

    /**
     * Every numeric argument becomes its decimal string, e.g. projectID 12 is sent as "12"; the
     * address is the setting's taptapCallbackUrl.
     */
    public void sendTapTapDeepCallbackRequest(String trackID, int projectID, int eventType, int eventTimestamp, int amount,
                                              String androidID, String oaid, String ipv4, String ipv6, String ua,
                                              String deviceModel, String deviceBrand, String osVersion, int replenish) {
        Map<String, String> form = new HashMap<>();
        form.put("trackID", trackID);
        form.put("projectID", String.valueOf(projectID));
        form.put("eventType", String.valueOf(eventType));
        form.put("eventTimestamp", String.valueOf(eventTimestamp));
        form.put("amount", String.valueOf(amount));
        form.put("androidID", androidID);
        form.put("oaid", oaid);
        form.put("ipv4", ipv4);
        form.put("ipv6", ipv6);
        form.put("ua", ua);
        form.put("deviceModel", deviceModel);
        form.put("deviceBrand", deviceBrand);
        form.put("osVersion", osVersion);
        form.put("replenish", String.valueOf(replenish));
        send(HttpUtils.getConfig(mainActivity, "taptapCallbackUrl"), form);
    }

    /**
     * Adds the game id and the device's Android id to the caller's fields before posting to
     * adsEventUrl.
     */
    public void reportAdsEventsByJump(int eventType, int payAmount, String imei, String oaid, String caid) {
        Map<String, String> form = new HashMap<>();
        form.put("event_type", String.valueOf(eventType));
        form.put("pay_amount", String.valueOf(payAmount));
        form.put("imei", imei);
        form.put("oaid", oaid);
        form.put("caid", caid);
        form.put("game_id", String.valueOf(WJGameSDK.getInstance().getGameId()));
        form.put("device_id", WJGameSDK.getInstance().getAndroidId(mainActivity));
        send(HttpUtils.getConfig(mainActivity, "adsEventUrl"), form);
    }

    /**
     * A fire-and-forget post: the callback logs the url with the response or the failure code and
     * has no way back to the caller.
     */
    private void send(String url, Map<String, String> form) {
        HttpUtils.post(url, form, new HandleResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String res) {
                Log.d(TAG, url + " -> " + res);
            }

            @Override
            public void onFailure(int code, Object res) {
                Log.d(TAG, url + " failed " + code + ": " + res);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
