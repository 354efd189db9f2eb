/*
 * Drives the push integration through Robolectric without a real push service. Each test starts
 * the SDK through the page bridge, sets how important the app's process looks, feeds a JSON
 * message to PushAgent.deliver and then reads the shadow NotificationManager. A message's
 * notification is found under Objects.hashCode of its msg_id, so posted() and the null checks
 * depend on that id mapping. Every message comes from message(), which fixes the title, text and
 * extra, so only the id, after_open and extra body fields differ between deliveries.
 */
package com.daltedex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.push.callback.PushNotificationClickHandler;
import com.daltedex.push.helper.PushSDK;
import com.quavodex.polyplay.AppTestBase;
import com.quavodex.polyplay.MainActivity;
import com.quavodex.polyplay.PushMgr;
import com.quavodex.polyplay.R;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PushTest extends AppTestBase {

    /** Registration logs the token; doGetPlayerInfo sets the account id as the alias. */
    @Test
    public void registersAndSetsAccountAlias() throws Exception {
        // initSdk has to run first, since registration is what writes the token line; the regex
        // asks for 32 lowercase hex characters anywhere in a PushMgr log message.
        initSdk();
        assertTrue(logged("PushMgr", "deviceToken: [0-9a-f]{32}"));

        // The alias stored under PushMgr.ALIAS_TYPE must be exactly the AccountID from the player
        // info, and it must be the only alias, because the expected value is a one-element set.
        call("doGetPlayerInfo", "{\"AccountID\":\"10001\",\"userID\":\"u1\"}");
        assertEquals(Collections.singleton("10001"), PushAgent.getInstance(app).getAliases(PushMgr.ALIAS_TYPE));
        assertTrue(logged("UPushAlias", "set alias success! type:ACCOUNT_ID alias:10001"));
    }

    /** In the background a message is shown with its title and text; in the foreground it only reaches the callback;
     *  on MIUI, MessageHandler builds the shade layout. */
    @Test
    public void deliveredMessagePostsNotification() throws Exception {
        initSdk();
        // A cached process counts as background, so the message below is expected to be posted as
        // a notification.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        PushAgent.getInstance(app).deliver(message("m1", "go_app", ""));
        Notification n = posted("m1");
        assertEquals("活动开始", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("快来领奖", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(UPushNotificationChannel.DEFAULT_ID, n.getChannelId());
        // a custom message carries data for the app and is not shown
        PushAgent.getInstance(app).deliver(message("m0", "go_app", "").replace("\"notification\"", "\"custom\""));
        // posted() is not used here, so the main looper is drained by hand before checking that
        // nothing was posted under this id.
        idle();
        assertNull(shadowOf(nm()).getNotification(Objects.hashCode("m0")));

        // In the foreground nothing is posted; the message reaches the log line the callback
        // writes instead.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        PushAgent.getInstance(app).deliver(message("m2", "go_app", ""));
        idle();
        assertNull(shadowOf(nm()).getNotification(Objects.hashCode("m2")));
        assertTrue(logged("PushMgr", "前台收到推送: 活动开始 快来领奖"));

        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // The MIUI version property sends MessageHandler down its MIUI branch, which builds its
        // own RemoteViews layout.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140");
        PushAgent.getInstance(app).deliver(message("m3", "go_app", ""));
        Notification miui = posted("m3");
        assertEquals(R.layout.push_notification_shade_layout, miui.contentView.getLayoutId());
        // Applying the RemoteViews inflates a real view tree, so the TextViews it fills can be
        // read back.
        View shade = miui.contentView.apply(app, new FrameLayout(app));
        assertEquals("活动开始", text(shade, R.id.push_notification_title));
        assertEquals("快来领奖", text(shade, R.id.push_notification_content));
        assertEquals("PolyPlay", text(shade, R.id.push_notification_app_name));
        // The time field must be two digits, a colon and two digits, for example 09:05.
        assertTrue(text(shade, R.id.push_notification_date).matches("\\d\\d:\\d\\d"));
    }

    /** A click goes to the set click handler (PushMgr's keeps the defaults; an app's own replaces them),
     *  and to the default when none is set. */
    @Test
    public void clickGoesToSetHandlerElseDefault() throws Exception {
        initSdk();
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        PushAgent agent = PushAgent.getInstance(app);

        agent.deliver(message("c1", "go_app", ""));
        // Sending contentIntent plays the user's tap; with the handler set up during initSdk, the
        // tap opens MainActivity.
        posted("c1").contentIntent.send();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        List<String> clicks = new ArrayList<>();
        // Registering the app's own handler replaces the default click behaviour, so the tap and
        // the dismissal below are only recorded and no activity starts.
        PushSDK.getInstance().registerPush(app, null, null, new PushNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                clicks.add("launch " + msg.msg_id);
            }

            @Override
            public void dismissNotification(Context context, UMessage msg) {
                clicks.add("dismiss " + msg.msg_id);
            }
        });
        agent.deliver(message("c3", "go_app", ""));
        posted("c3").contentIntent.send();
        // deleteIntent is what swiping the notification away sends; the handler must see it after
        // the launch, in that order.
        posted("c3").deleteIntent.send();
        idle();
        assertEquals(List.of("launch c3", "dismiss c3"), clicks);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With a null handler the default comes back: after_open go_activity, plus the activity
        // field, opens the named class.
        PushSDK.getInstance().registerPush(app, null, null, null);
        agent.deliver(message("c4", "go_activity", "\"activity\":\"" + MainActivity.class.getName() + "\","));
        posted("c4").contentIntent.send();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * extraBody is put at the start of the body object, so it must be empty or end with a comma;
     * for example "\"activity\":\"X\"," gives body {"activity":"X","title":...}.
     */
    private static String message(String id, String afterOpen, String extraBody) {
        return "{\"msg_id\":\"" + id + "\",\"display_type\":\"notification\",\"body\":{" + extraBody
                + "\"title\":\"活动开始\",\"text\":\"快来领奖\",\"after_open\":\"" + afterOpen + "\"},\"extra\":{\"k\":\"v\"}}";
    }

    /**
     * Replaces the running-process list with one entry for this package and pid, so
     * getRunningAppProcesses reports only this process with the chosen importance.
     */
    private void importance(int importance) {
        ActivityManager.RunningAppProcessInfo me =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        me.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(me));
    }

    private NotificationManager nm() {
        return app.getSystemService(NotificationManager.class);
    }

    private Notification posted(String msgId) {
        // The looper is drained before the lookup because delivery posts the notification
        // asynchronously; a missing one fails with the id in the message.
        idle();
        Notification n = shadowOf(nm()).getNotification(Objects.hashCode(msgId));
        assertTrue("no notification " + msgId, n != null);
        return n;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean logged(String tag, String regex) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // find() matches anywhere in the message, so the regex need not cover the whole log
            // line.
            if (java.util.regex.Pattern.compile(regex).matcher(item.msg).find()) {
                return true;
            }
        }
        return false;
    }
}
