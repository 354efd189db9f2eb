/*
 * Checks the ad, attribution and analytics hooks the bridge drives. Some results are read from
 * fields of the SDK classes the tests build against, such as Tracking.reports,
 * GDTAction.privateController, ATSDK.deniedKeys and ThinkingAnalyticsSDK.loginId. Others are forms
 * the backend server records in ReportService lists; these can arrive after call() returns, so
 * received() polls for them. Tests that need the SDK started call initSdk first;
 * appStartRunsPreInits relies only on the activity set up in AppTestBase.
 */
package com.quavodex.polyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.anythink.core.api.ATSDK;
import com.anythink.network.gdt.GDTATInitManager;
import com.daltedex.gamesdk.WJGameSDK;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Map;

import backend.ReportService;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

public class AdsAnalyticsTest extends AppTestBase {

    /** The first form the endpoint received with key = value, waiting up to 10 s. */
    private Map<String, String> received(List<Map<String, String>> forms, String key, String value) throws Exception {
        // 500 rounds with a 20 ms sleep give the 10 s limit; each round first drains the main
        // looper so queued callbacks can run.
        for (int i = 0; i < 500; i++) {
            idle();
            // Holds the list's lock while scanning, since the server may add forms to it at the
            // same time.
            synchronized (forms) {
                for (Map<String, String> form : forms) {
                    if (value.equals(form.get(key))) {
                        return form;
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("nothing received with " + key + "=" + value);
        return null;
    }

    private Map<String, Object> lastReport() {
        // The latest report is the last one added; the list must not be empty.
        return Tracking.reports.get(Tracking.reports.size() - 1);
    }

    @Test
    public void appStartRunsPreInits() {
        // No initSdk here: launching the activity alone must already have run these pre-inits.
        assertEquals(AdPoolReportMgr.trackingio_AppKey, Tracking.preInitAppKey);
        assertFalse(GDTAction.privateController.isCanUsePhoneState());
        assertFalse(GDTATInitManager.getInstance().controller.getAgreePrivacyStrategy());
        assertTrue(ATSDK.deniedKeys.contains("oaid"));
    }

    @Test
    public void getIDFAAnswersTheDeviceOaid() throws Exception {
        initSdk();
        call("doGetIDFA", "{}");
        JSONObject data = answer("doGetIDFA");
        assertEquals("success", data.getString("success"));
        assertFalse(data.getString("idfa").isEmpty());
    }

    @Test
    public void rewardVideoLoadsShowsAndIsUsedUp() throws Exception {
        initSdk();
        call("doLoadRewardVideoAd", "{}");
        assertEquals("success", answer("doLoadRewardVideoAd").getString("success"));
        call("doShowRewardVideoAd", "{}");
        assertEquals("success", answer("doShowRewardVideoAd").getString("success"));
        // A second show after one load has no ad left, so it fails with code -1.
        call("doShowRewardVideoAd", "{}");
        JSONObject data = answer("doShowRewardVideoAd");
        assertEquals("failed", data.getString("success"));
        assertEquals("-1", data.getString("code"));
    }

    @Test
    public void taptapCallbackReachesTheEndpoint() throws Exception {
        initSdk();
        // replenish is sent empty, yet the endpoint must receive "0", as checked below.
        call("doTaptapDeepCallback", "{\"trackID\":\"tr-1\",\"projectID\":\"12\",\"eventType\":\"3\","
                + "\"eventTimestamp\":\"1700000000\",\"amount\":\"600\",\"androidID\":\"a1\",\"oaid\":\"o1\","
                + "\"ipv4\":\"10.0.0.1\",\"ipv6\":\"\",\"ua\":\"UA\",\"deviceModel\":\"M\",\"deviceBrand\":\"B\","
                + "\"osVersion\":\"15\",\"replenish\":\"\"}");
        Map<String, String> form = received(ReportService.taptapCallbacks, "trackID", "tr-1");
        assertEquals("12", form.get("projectID"));
        assertEquals("1700000000", form.get("eventTimestamp"));
        assertEquals("600", form.get("amount"));
        assertEquals("o1", form.get("oaid"));
        assertEquals("0", form.get("replenish"));
    }

    @Test
    public void adsEventCarriesTheDeviceIds() throws Exception {
        initSdk();
        call("doReportAdsEventsByJump", "{\"eventType\":\"1\",\"pay_amount\":\"600\"}");
        // Waits for the form whose oaid is the current DEVICE_OAID; game_id and device_id are
        // filled in by the app, not taken from the call.
        Map<String, String> form = received(ReportService.adsEvents, "oaid", DeviceInfoMgr.DEVICE_OAID);
        assertFalse(DeviceInfoMgr.DEVICE_OAID.isEmpty());
        assertEquals("1", form.get("event_type"));
        assertEquals("600", form.get("pay_amount"));
        assertEquals("1001", form.get("game_id"));
        assertEquals(WJGameSDK.getInstance().getAndroidId(activity), form.get("device_id"));
    }

    @Test
    public void trackingioReportsReachReyun() throws Exception {
        initSdk();
        call("doReportTrackingioRegNew", "{\"accountId\":\"acc-reg\"}");
        assertEquals("register", lastReport().get("kind"));
        assertEquals("acc-reg", lastReport().get("accountId"));
        call("doReportTrackingioLogin", "{\"accountId\":\"acc-login\"}");
        assertEquals("login", lastReport().get("kind"));
        assertEquals("acc-login", lastReport().get("accountId"));
        call("doReportTrackingioPayment", "{\"transactionId\":\"tx1\",\"paymentType\":\"alipay\","
                + "\"currencyType\":\"CNY\",\"currencyAmount\":\"6.5\"}");
        assertEquals("tx1", lastReport().get("transactionId"));
        assertEquals("alipay", lastReport().get("paymentType"));
        assertEquals("CNY", lastReport().get("currencyType"));
        // The string "6.5" must reach the report as the Float 6.5f, because assertEquals compares
        // the boxed values.
        assertEquals(6.5f, lastReport().get("currencyAmount"));
        JSONObject event = new JSONObject().put("eventName", "level_up");
        // All ten parameters, param1 to param10, must reach the report's params map.
        for (int i = 1; i <= 10; i++) {
            event.put("param" + i, "v" + i);
        }
        call("doReportTrackingioEvent", event.toString());
        assertEquals("level_up", lastReport().get("eventName"));
        Map<?, ?> params = (Map<?, ?>) lastReport().get("params");
        assertEquals(10, params.size());
        assertEquals("v1", params.get("param1"));
        assertEquals("v10", params.get("param10"));
    }

    @Test
    public void playerInfoBindsTheShushuUser() throws Exception {
        initSdk();
        call("doGetPlayerInfo", "{\"userID\":\"u1\"}");
        // The userID from the player info becomes the analytics login id.
        assertEquals("u1", ThinkingAnalyticsSDK.sharedInstance(app, ShushuMgr.shushu_AppId, ShushuMgr.shushu_ServerUrl).loginId);
    }

    @Test
    public void initSdkCodesFeedEmptyIdsOnFailureAndTheDeviceOaidOnSuccess() {
        // cert not found (1008616): an empty supplier is fed in
        DeviceInfoMgr.DEVICE_OAID = "old";
        // Returning the system's assets hides the app's own, so the certificate lookup fails.
        new DeviceInfoMgr().getDeviceIds(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        assertEquals("", DeviceInfoMgr.DEVICE_OAID);
        // manufacturer not supported (1008611): the same
        DeviceInfoMgr.DEVICE_OAID = "old";
        ShadowBuild.setManufacturer(Build.UNKNOWN);
        new DeviceInfoMgr().getDeviceIds(app);
        assertEquals("", DeviceInfoMgr.DEVICE_OAID);
        // ok (sync, 1008610): the device's OAID
        ShadowBuild.setManufacturer("robolectric");
        new DeviceInfoMgr().getDeviceIds(app);
        assertNotEquals("", DeviceInfoMgr.DEVICE_OAID);
    }
}
