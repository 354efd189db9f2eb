/*
 * Drives the account calls through the test base's bridge, where call sends a method with its JSON
 * and answer reads the reply. The backend's AccountService exposes the last code sent to a phone.
 * The tests cover phone-code login, guest login and its kept name, token refresh, one-time
 * activation codes, data SDK reporting, input-check result codes and init failing on each missing
 * meta-data key. Phone numbers and activation codes are built from the clock, so each run works
 * with new accounts.
 */
package com.daltedex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.daltedex.gamesdk.callback.InitCallBack;
import com.daltedex.network.error.ResultCode;
import com.daltedex.network.utils.MD5Utils;
import com.daltedex.network.utils.ServiceType;
import com.daltedex.network.utils.SpUtils;
import com.quavodex.polyplay.AppTestBase;
import com.yongxian.datasdk.YXDataSDK;

import org.json.JSONObject;
import org.junit.Test;

import backend.AccountService;

public class AccountJobsTest extends AppTestBase {

    /**
     * Sends one bridge call and returns the answer for that method.
     */
    private JSONObject ask(String method, String json) throws Exception {
        call(method, json);
        return answer(method);
    }

    /**
     * Prefix 139 plus eight digits from the microsecond clock. Example: nanoTime 123456789012345
     * gives 123456789012 micros, mod 10^8 gives 56789012, so the number is 13956789012.
     */
    static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    private static String login(String phone, String code) {
        return "{\"phoneNumber\":\"" + phone + "\",\"verificationCode\":\"" + code + "\"}";
    }

    private static String activation(String cdk, String name) {
        return "{\"cdk\":\"" + cdk + "\",\"accountName\":\"" + name + "\",\"guid\":7}";
    }

    /**
     * Guest login on channel 1. A repeated call on the same device returns the same guest account,
     * which later tests rely on.
     */
    private JSONObject guest() throws Exception {
        return ask("doGuestLogin", "{\"quick_channel_id\":1}");
    }

    @Test
    public void phoneCodeThenLogin() throws Exception {
        initSdk();
        String phone = newPhone();
        assertEquals("success", ask("getVerifyCode", "{\"phoneNumber\":\"" + phone + "\"}").getString("success"));
        // A wrong code answers 801 instead of logging in. The right code is then read back from
        // the backend.
        assertEquals(801, ask("doLogin", login(phone, "wrong")).getInt("code"));
        JSONObject ok = ask("doLogin", login(phone, AccountService.lastCode(phone)));
        assertEquals(phone, ok.getString("accountName"));
        assertEquals("PHONE", ok.getString("loginType"));
        assertTrue(ok.has("openId") && ok.getString("token").length() > 0);
        assertFalse(ok.getBoolean("isActivation"));
        assertEquals("1", ok.getString("isTestServer"));
        assertEquals(ask("getDeviceID", "{}").getString("deviceId"), ok.getString("deviceId"));
    }

    @Test
    public void deviceIdStaysAndGuestNameIsDerivedOnceAndKept() throws Exception {
        initSdk();
        String deviceId = ask("getDeviceID", "{}").getString("deviceId");
        assertEquals(deviceId, ask("getDeviceID", "{}").getString("deviceId"));
        // The id is stored under deviceid_key and is the same one the data SDK reports.
        assertEquals(deviceId, SpUtils.getString(app, "deviceid_key", null));
        assertEquals(YXDataSDK.getInstance().getDeviceId(), deviceId);
        String name = guest().getString("accountName");
        // The guest name is JGuest plus characters 8 to 23 of the MD5 string of the device id with
        // 1001 appended as text, which is 16 characters.
        assertEquals("JGuest" + MD5Utils.MD52String(deviceId + 1001).substring(8, 24), name);
        // a restart keeps the stored name even when the device id would give another one
        SpUtils.putString(app, "deviceid_key", "other-device");
        JSONObject again = guest();
        assertEquals(name, again.getString("accountName"));
        assertEquals("GUEST", again.getString("loginType"));
    }

    @Test
    public void refreshTokenReplacesTheToken() throws Exception {
        initSdk();
        String token = guest().getString("token");
        JSONObject fresh = ask("refreshToken", "{\"token\":\"" + token + "\"}");
        assertNotEquals(token, fresh.getString("token"));
        // The replaced token can no longer be refreshed; reusing it answers 802.
        assertEquals(802, ask("refreshToken", "{\"token\":\"" + token + "\"}").getInt("code"));
    }

    @Test
    public void activationCodeWorksOnce() throws Exception {
        initSdk();
        JSONObject account = guest();
        assertFalse(account.getBoolean("isActivation"));
        String cdk = "CDK" + System.nanoTime();
        String name = account.getString("accountName");
        assertEquals("success", ask("doActivation", activation(cdk, name)).getString("success"));
        // A second use of the same code answers 804, and the account shows as activated on its
        // next guest login.
        assertEquals(804, ask("doActivation", activation(cdk, name)).getInt("code"));
        assertTrue(guest().getBoolean("isActivation"));
    }

    @Test
    public void reportLogFillsTheDataSdk() throws Exception {
        String report = "{\"reportEventName\":\"%s\",\"reportEventData\":\"%s\"}";
        call("reportLog", String.format(report, "onLoginEvents", "u1"));
        // Event data fields are joined by <:>. The custom event's four parts become uid, guid,
        // role_id and role_lv, as the assertions below show.
        call("reportLog", String.format(report, "onCustomEvents", "u1<:>g1<:>r1<:>5"));
        call("reportLog", String.format(report, "setAccountProperty_event", "level<:>1<:>9"));
        call("reportLog", String.format(report, "changeAccountProperty_event", "coins<:>1<:>5"));
        YXDataSDK yx = YXDataSDK.getInstance();
        assertEquals("u1", yx.loginId);
        JSONObject event = yx.events.get(yx.events.size() - 1);
        assertEquals("custom_event", event.getString("name"));
        assertEquals("{\"uid\":\"u1\",\"guid\":\"g1\",\"role_id\":\"r1\",\"role_lv\":\"5\"}", event.getJSONObject("properties").toString());
        assertEquals(1, yx.accountProperties.getInt("param_type"));
        assertEquals("coins", yx.accountProperties.getString("param_name"));
        // reportLog sends nothing back to the page: no reply arrives within the wait passed to
        // next.
        assertNull(next("reportLog", 200));
    }

    @Test
    public void inputChecksAnswerTheirResultCodes() throws Exception {
        // Runs without initSdk. The first failing check decides the code, so doLogin with a bad
        // phone answers 8000 even though a code is given.
        JSONObject bad = ask("getVerifyCode", "{\"phoneNumber\":\"12345\"}");
        assertEquals(8000, bad.getInt("code"));
        assertEquals(ResultCode.FAILED_8000.getMessage(), bad.getString("error"));
        assertEquals(8000, ask("doLogin", login("12345", "1")).getInt("code"));
        assertEquals(8001, ask("doLogin", login("13800138000", "")).getInt("code"));
        assertEquals(8004, ask("refreshToken", "{\"token\":\"\"}").getInt("code"));
        assertEquals(8012, ask("doActivation", activation("", "n")).getInt("code"));
        assertEquals(8009, ask("doActivation", activation("c", "")).getInt("code"));
    }

    @Test
    public void initFailsOnEachMissingMetaData() throws Exception {
        // This is the live meta-data bundle, so a key removed here is missing when init runs; all
        // keeps a full copy.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Bundle all = new Bundle(meta);
        String[] got = new String[1];
        InitCallBack cb = new InitCallBack() {
            public void onSuccess() {
                got[0] = "success";
            }

            public void onFail(String msg) {
                got[0] = msg;
            }
        };
        // Exactly one key is removed per round, and init names it through onFail. The bundle is
        // then refilled, so the next round lacks only its own key.
        for (String key : new String[]{"GAME_ID", "MER_ID", "CHANNEL_INFO", "SECRETKEY", "YX_APPID"}) {
            meta.remove(key);
            WJGameSDK.getInstance().init(activity, ServiceType.DEBUG, true, cb);
            assertEquals("AndroidManifest not configured meta-data " + key, got[0]);
            meta.putAll(all);
        }
        meta.remove("SECRETKEY");
        assertEquals("failed", ask("initSdk", "{}").getString("success"));
    }
}
