/*
 * Tests the one-key phone login through the page bridge, reading each doOneLogin answer in order
 * with answer(). Private fields of ShanYanLoginManager are reached by reflection, to get the login
 * page's UI config and to force the not-initialized path. Backend answers are played by calling
 * onShanYanLoginResult directly with raw result JSON.
 */
package com.daltedex.shanyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.daltedex.gamesdk.WJGameSDK;
import com.quavodex.polyplay.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

public class OneKeyLoginTest extends AppTestBase {
    private static final String PHONE = "13912345678";

    /**
     * Looks up a private field and opens it for reflective reads and writes.
     */
    private static Field field(String name) throws Exception {
        Field f = ShanYanLoginManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void oneKeyLoginAnswersThePhonesAccountThenOtherWays() throws Exception {
        // The line number is set before initSdk, so the login can answer it as the account name.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        initSdk();
        call("doOneLogin", "{}");
        JSONObject data = answer("doOneLogin");
        assertEquals("success", data.getString("success"));
        assertFalse(data.getString("token").isEmpty());
        assertEquals(PHONE, data.getString("accountName"));
        assertEquals("PHONE", data.getString("loginType"));
        // Only the type of isActivation is checked, because its value depends on the backend's
        // state.
        assertTrue(data.get("isActivation") instanceof Boolean);
        assertEquals("1", data.getString("isTestServer"));
        assertEquals(WJGameSDK.getInstance().getAndroidId(activity), data.getString("deviceId"));

        // the page's "other ways to log in" button
        ShanYanUIConfig config = (ShanYanUIConfig) field("shanYanUIConfig").get(ShanYanLoginManager.getInstance());
        // The custom view stands for the page's "other ways to log in" button; clicking it
        // produces a second doOneLogin answer, and answer() skips the one already read.
        config.getCustomView().performClick();
        data = answer("doOneLogin");
        assertEquals("failed", data.getString("success"));
        assertEquals("otherLogin", data.getString("state"));
    }

    @Test
    public void failuresReachThePage() throws Exception {
        ShanYanLoginManager manager = ShanYanLoginManager.getInstance();
        // Forcing isInit to false without calling initSdk makes the login fail before reaching the
        // backend, with state authFail.
        field("isInit").setBoolean(manager, false);
        call("doOneLogin", "{}");
        JSONObject data = answer("doOneLogin");
        assertEquals("failed", data.getString("success"));
        assertEquals("authFail", data.getString("state"));

        // the backend refuses the token: its RES and ERR reach the page
        manager.onShanYanLoginResult("{\"RES\":1002,\"MSG\":\"\",\"ERR\":\"token invalid\"}");
        data = answer("doOneLogin");
        assertEquals("fail", data.getString("state"));
        assertEquals(1002, data.getInt("code"));
        assertEquals("token invalid", data.getString("error"));

        // RES 0 with a MSG that is no JSON
        manager.onShanYanLoginResult("{\"RES\":0,\"MSG\":\"oops\",\"ERR\":\"\"}");
        data = answer("doOneLogin");
        assertEquals("fail", data.getString("state"));
        assertEquals(10000, data.getInt("code"));
    }
}
