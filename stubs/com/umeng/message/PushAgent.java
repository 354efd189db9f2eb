// Stand-in for the Umeng push SDK's PushAgent, i.e. for the push service itself: register answers
// a device token made from the app key and the device; aliases are kept per type; a message the
// service delivers (deliver(json), called by the host or a test) goes to the message handler; a
// click on a posted notification goes to the click handler.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.u;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String ACTION_CLICK = "com.umeng.message.NOTIFICATION_CLICK";
    private static PushAgent instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Set<String>> aliases = new HashMap<>();
    private final LinkedList<Integer> shown = new LinkedList<>();
    private Context context;
    private Context receiverContext;
    private String deviceToken;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;
    private UPushThirdTokenCallback thirdTokenCallback;
    private int displayNumber;
    /**
     * This starts false in this stub, so a notification message that arrives while the app is in
     * the foreground is dropped until setNotificationOnForeground(true) is called. The Umeng SDK
     * shows such notifications in the foreground by default.
     */
    boolean showOnForeground;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        u.appContext = instance.context;
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        if (TextUtils.isEmpty(UMConfigure.appKey) || TextUtils.isEmpty(UMConfigure.pushSecret)) {
            main.post(() -> callback.onFailure("-1", "appkey or message secret missing: call UMConfigure.init first"));
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device token here is made on the device: the same app key and ANDROID_ID always give
        // the same 32 hex characters, an MD5-based name UUID with its dashes removed. The Umeng
        // SDK instead gets the token from its service when it registers.
        String token = token(UMConfigure.appKey + androidId);
        deviceToken = token;
        if (UMConfigure.logEnabled) {
            Log.d(TAG, "registered, device token " + token);
        }
        main.post(() -> callback.onSuccess(token));
    }

    /** A vendor channel (HuaWeiRegister) reports its token. */
    public void onThirdToken(String type, String token) {
        if (thirdTokenCallback != null) {
            main.post(() -> thirdTokenCallback.onToken(type, token));
        }
    }

    public static String token(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public void addAlias(String alias, String type, UPushAliasCallback callback) {
        alias(alias, type, callback, false, false);
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        alias(alias, type, callback, true, false);
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        alias(alias, type, callback, false, true);
    }

    private void alias(String alias, String type, UPushAliasCallback callback, boolean replace, boolean delete) {
        String error = null;
        if (deviceToken == null) {
            error = "device not registered";
        } else if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            error = "alias or type is empty";
        } else {
            Set<String> set = aliases.computeIfAbsent(type, k -> new LinkedHashSet<>());
            if (replace) {
                set.clear();
            }
            if (!delete) {
                set.add(alias);
            } else if (!set.remove(alias)) {
                error = "alias not found";
            }
        }
        boolean ok = error == null;
        String message = ok ? "success" : error;
        main.post(() -> callback.onMessage(ok, message));
    }

    /** The aliases the service holds for this device under a type. */
    public Set<String> getAliases(String type) {
        Set<String> set = aliases.get(type);
        return set == null ? new LinkedHashSet<>() : new LinkedHashSet<>(set);
    }

    public void setThirdTokenCallback(UPushThirdTokenCallback callback) {
        thirdTokenCallback = callback;
    }

    /** At most this many notifications stay shown (the oldest go); 0 means no limit. */
    public void setDisplayNotificationNumber(int number) {
        displayNumber = number;
    }

    public void setNotificationOnForeground(boolean show) {
        showOnForeground = show;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public boolean isNotificationEnabled() {
        return Build.VERSION.SDK_INT < 24 || context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    public boolean openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The service delivers a push message (its JSON) to this device. */
    public void deliver(String json) {
        UMessage msg;
        try {
            msg = new UMessage(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, "bad push message: " + e);
            return;
        }
        if (deviceToken == null) {
            Log.e(TAG, "device not registered, message dropped");
            return;
        }
        UmengMessageHandler handler = messageHandler != null ? messageHandler : new UmengMessageHandler();
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            handler.dealWithCustomMessage(context, msg);
        } else {
            handler.dealWithNotificationMessage(context, msg);
        }
    }

    /** Posts a message's notification; a click or a dismissal comes back to the click handler. */
    void show(UMessage msg, Notification notification) {
        int id = Objects.hashCode(msg.msg_id);
        notification.contentIntent = clickIntent(msg, id, false);
        notification.deleteIntent = clickIntent(msg, id, true);
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        nm.notify(id, notification);
        shown.remove((Integer) id);
        shown.add(id);
        while (displayNumber > 0 && shown.size() > displayNumber) {
            nm.cancel(shown.removeFirst());
        }
    }

    private PendingIntent clickIntent(UMessage msg, int id, boolean dismiss) {
        if (receiverContext != context) {
            receiverContext = context;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onClick(c, intent);
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_CLICK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        Intent intent = new Intent(ACTION_CLICK).setPackage(context.getPackageName())
                .putExtra("msg", msg.getRaw().toString()).putExtra("dismiss", dismiss);
        return PendingIntent.getBroadcast(context, id * 2 + (dismiss ? 1 : 0), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void onClick(Context c, Intent intent) {
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra("msg")));
            UmengNotificationClickHandler handler = clickHandler != null ? clickHandler : new UmengNotificationClickHandler();
            if (intent.getBooleanExtra("dismiss", false)) {
                handler.dismissNotification(c, msg);
            } else {
                handler.handleMessage(c, msg);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad click: " + e);
        }
    }
}
