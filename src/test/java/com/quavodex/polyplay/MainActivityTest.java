/*
 * Drives the app through its page bridge: each test sends a method name with JSON arguments
 * through call, then checks the JSON the page gets back. The tests cover the version lookup, the
 * splash fade that runs only once, and the reply to an unknown method.
 */
package com.quavodex.polyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsFromManifestAndAnswersThroughThePage() throws Exception {
        assertTrue(app instanceof GameApplication);
        assertSame(activity, JSBridge.mMainActivity);
        call("getPackageVersion", "{}");
        JSONObject data = answer("getPackageVersion");
        assertEquals("success", data.getString("success"));
        assertEquals("1", data.getString("version"));
    }

    @Test
    public void splashLogoFadesOnce() throws Exception {
        assertTrue(!activity.isLogoFadeOutTriggered);
        call("doHideSplashLogo", "{}");
        assertEquals("success", answer("doHideSplashLogo").getString("success"));
        assertTrue(activity.isLogoFadeOutTriggered);
        call("doHideSplashLogo", "{}");
        // The second hide call must produce no reply at all. Here next waits 300 ms and gives null
        // because nothing arrived, so a repeated fade is ignored without an answer.
        assertNull(next("doHideSplashLogo", 300));
    }

    @Test
    public void unknownMethodAnswersNoSuchMethod() throws Exception {
        call("noSuchMethod", "{}");
        JSONObject data = answer("noSuchMethod");
        assertEquals("fail", data.getString("success"));
        assertEquals("NoSuchMethod", data.getString("msg"));
    }
}
