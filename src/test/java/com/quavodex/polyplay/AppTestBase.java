package com.quavodex.polyplay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.daltedex.network.utils.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app from its manifest with the backend stand-in running, sends bridge calls through
 * the page-facing JavaScript interface and reads the messages the WebView receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWebView.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    protected MainActivity activity;
    protected Application app;
    private int read;

    /** Keeps every URL the WebView is asked to load and every script it runs, in order; the script of a
     *  javascript: URL is kept percent-decoded, as the WebView runs it. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public static final List<String> loaded = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loaded.add(url.startsWith("javascript:") ? Uri.decode(url.substring("javascript:".length())) : url);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            loaded.add(script);
        }
    }

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(HttpUtils.getConfig(app, "debugBaseUrl"));
        RecordingWebView.loaded.clear();
        read = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends a call as the page would: through the WebView's "JSBridge" interface. */
    protected void call(String method, String json) {
        Object page = ((RecordingWebView) shadowOf(JSBridge.mWebView)).getJavascriptInterface("JSBridge");
        ((MainActivity.PageInterface) page).callJava(method, json);
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every page message so far, as {"method":..,"data":{..}}. */
    protected List<JSONObject> messages() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (RecordingWebView.loaded) {
            for (String url : RecordingWebView.loaded) {
                JSONObject message = pageMessage(url);
                if (message != null) {
                    out.add(message);
                }
            }
        }
        return out;
    }

    /** The payload of a javaCallJsWithArgs(...) script, or null for any other script or URL. */
    public static JSONObject pageMessage(String url) throws Exception {
        String prefix = "javaCallJsWithArgs(";
        if (!url.startsWith(prefix)) {
            return null;
        }
        String quoted = url.substring(prefix.length(), url.length() - 1);
        return new JSONObject((String) new org.json.JSONTokener(quoted).nextValue());
    }

    /** The next unread page message for this method, waiting up to 10 s (network answers come later). */
    protected JSONObject answer(String method) throws Exception {
        JSONObject found = next(method, 10000);
        assertNotNull("no page message for " + method, found);
        return found.getJSONObject("data");
    }

    /** The next unread message for this method within the time, or null. */
    protected JSONObject next(String method, long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            List<JSONObject> all = messages();
            for (int i = read; i < all.size(); i++) {
                if (all.get(i).getString("method").equals(method)) {
                    read = i + 1;
                    return all.get(i);
                }
            }
            if (System.currentTimeMillis() > deadline) {
                return null;
            }
            Thread.sleep(20);
        }
    }

    /** Runs initSdk through the page interface and checks that it succeeded. */
    protected void initSdk() throws Exception {
        call("initSdk", "{}");
        org.junit.Assert.assertEquals("success", answer("initSdk").getString("success"));
    }

    /** Answers the last permission request as a user tapping Allow would. */
    protected void allowPermissions() {
        answerPermissions(true);
    }

    /** Answers the last permission request as a user tapping Deny would. */
    protected void denyPermissions() {
        answerPermissions(false);
    }

    private void answerPermissions(boolean allow) {
        answerPermissions(activity, shadowOf(activity).getLastRequestedPermission(), allow);
        idle();
    }

    /** Answers a permission request as the user would, and as the framework hands the answer on. */
    public static void answerPermissions(Activity activity, ShadowActivity.PermissionsRequest asked, boolean allow) {
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The framework ends the pending request before it hands the answer on.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }
}
