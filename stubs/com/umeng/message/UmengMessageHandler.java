// Stand-in for the Umeng push SDK's UmengMessageHandler: the default handling of a delivered
// message. A notification message is built from its title and text and posted with
// NotificationManager on the default channel; images are drawables of the app named in the message.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.u;

public class UmengMessageHandler {
    private static final String TAG = "UmengMessageHandler";

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        PushAgent agent = PushAgent.getInstance(context);
        if (!agent.showOnForeground && u.c()) {
            Log.d(TAG, "app in foreground, notification not shown: " + msg.msg_id);
            return;
        }
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            agent.show(msg, notification);
        }
    }

    /** Custom messages carry data for the app; by default nothing is shown. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Notification getNotification(Context context, UMessage msg) {
        int icon = getSmallIconId(context, msg);
        if (icon < 0) {
            return null;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = getNotificationChannel(context, msg);
            if (channel == null) {
                channel = UPushNotificationChannel.getDefaultMode(context);
            }
            builder = new Notification.Builder(context, channel.getId());
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(icon)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setTicker(msg.getTicker())
                .setLargeIcon(getLargeIcon(context, msg))
                .setAutoCancel(true)
                .build();
    }

    /** The existing channel the message names, or null. */
    public NotificationChannel getNotificationChannel(Context context, UMessage msg) {
        if (TextUtils.isEmpty(msg.channel_id)) {
            return null;
        }
        return context.getSystemService(NotificationManager.class).getNotificationChannel(msg.channel_id);
    }

    /** No quiet hours are set (nothing in the app sets any). */
    public boolean isInNoDisturbTime(Context context) {
        return false;
    }

    /** The message's icon, else umeng_push_notification_default_small_icon, else the app icon; -1 if none. */
    public int getSmallIconId(Context context, UMessage msg) {
        int id = drawable(context, msg.icon);
        if (id == 0) {
            id = drawable(context, "umeng_push_notification_default_small_icon");
        }
        if (id == 0) {
            id = context.getApplicationInfo().icon;
        }
        return id == 0 ? -1 : id;
    }

    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return image(context, msg.largeIcon);
    }

    public Bitmap getExpandImage(Context context, UMessage msg) {
        return image(context, msg.img);
    }

    public Bitmap getBackgroundImage(Context context, UMessage msg) {
        return image(context, msg.bg_image);
    }

    public Bitmap getBarImage(Context context, UMessage msg) {
        return image(context, msg.getBarImageUrl());
    }

    private static int drawable(Context context, String name) {
        return TextUtils.isEmpty(name) ? 0
                : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    private static Bitmap image(Context context, String name) {
        int id = drawable(context, name);
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
