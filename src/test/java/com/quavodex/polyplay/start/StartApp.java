package com.quavodex.polyplay.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.daltedex.network.utils.HttpUtils;
import com.quavodex.polyplay.AppTestBase;
import com.quavodex.polyplay.JSBridge;
import com.quavodex.polyplay.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The start: runs the app under Robolectric, its host here. Each line on standard input,
 * `<method> <json>`, reaches the app through the page's JavaScript interface; every message the
 * app sends to the page is printed as one line. End of input ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWebView.class)
public class StartApp {
    private static final String EOF = "\u0000EOF";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Application app;
    private final List<Activity> running = new ArrayList<>();
    private final List<Object> answeredRequests = new ArrayList<>();
    /** The request code of each activity MainActivity started for a result. */
    private final Map<Activity, Integer> resultRequests = new HashMap<>();
    private MainActivity main;
    private int printed;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start(HttpUtils.getConfig(app, "debugBaseUrl"));
        hostDevice();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        running.add(main);
        System.out.println("[start] " + app.getClass().getSimpleName() + " and MainActivity are up; type <method> <json>");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.put(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();

        long quietUntil = 0;
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line != null && line.equals(EOF)) {
                // Give answers still on their way a moment to arrive.
                quietUntil = System.currentTimeMillis() + 1500;
                while (System.currentTimeMillis() < quietUntil) {
                    pump();
                    Thread.sleep(50);
                }
                break;
            }
            if (line != null && !line.trim().isEmpty()) {
                String trimmed = line.trim();
                int space = trimmed.indexOf(' ');
                String method = space < 0 ? trimmed : trimmed.substring(0, space);
                String json = space < 0 ? "{}" : trimmed.substring(space + 1).trim();
                Object page = ((AppTestBase.RecordingWebView) shadowOf(JSBridge.mWebView)).getJavascriptInterface("JSBridge");
                ((MainActivity.PageInterface) page).callJava(method, json);
            }
            pump();
        }
    }

    /** The phone the app runs on: it has a number and an Android ID of its own, and WeChat and DouYin are installed. */
    private void hostDevice() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13912345678");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6a2c81b4d0e975");
        for (String pkg : new String[]{"com.tencent.mm", "com.ss.android.ugc.aweme"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.setLongVersionCode(Integer.MAX_VALUE);
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Runs the main looper until idle and does the host's part: permissions, started intents, page output. */
    private void pump() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean more = answerPermissions() | runStartedIntents() | returnResults();
            if (!more) {
                break;
            }
        }
        printPageMessages();
    }

    private boolean answerPermissions() {
        boolean any = false;
        for (Activity activity : new ArrayList<>(running)) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || answeredRequests.contains(request)) {
                continue;
            }
            answeredRequests.add(request);
            System.out.println("[host] allowed " + String.join(",", request.requestedPermissions));
            AppTestBase.answerPermissions(activity, request, true);
            any = true;
        }
        return any;
    }

    private boolean runStartedIntents() throws Exception {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            ComponentName component = intent.getComponent();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the permission dialog: answered by answerPermissions
            }
            if (component != null && app.getPackageName().equals(component.getPackageName())) {
                Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
                System.out.println("[host] starting " + cls.getSimpleName());
                ShadowActivity.IntentForResult forResult = shadowOf(main).peekNextStartedActivityForResult();
                Activity started = Robolectric.buildActivity(cls, intent).setup().get();
                running.add(started);
                if (forResult != null && forResult.intent == intent) {
                    shadowOf(main).getNextStartedActivityForResult();
                    resultRequests.put(started, forResult.requestCode);
                }
            } else {
                System.out.println("[intent] " + intent.toUri(0));
            }
        }
        return any;
    }

    /** Hands the result of a finished activity back to MainActivity, as Android would. */
    private boolean returnResults() {
        boolean any = false;
        for (Activity activity : new ArrayList<>(running)) {
            if (activity == main || !activity.isFinishing()) {
                continue;
            }
            running.remove(activity);
            Integer requestCode = resultRequests.remove(activity);
            if (requestCode != null && requestCode >= 0) {
                shadowOf(main).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                any = true;
            }
        }
        return any;
    }

    private void printPageMessages() throws Exception {
        List<String> loaded = AppTestBase.RecordingWebView.loaded;
        synchronized (loaded) {
            for (; printed < loaded.size(); printed++) {
                JSONObject message = AppTestBase.pageMessage(loaded.get(printed));
                if (message != null) {
                    System.out.println(message);
                }
            }
        }
    }
}
