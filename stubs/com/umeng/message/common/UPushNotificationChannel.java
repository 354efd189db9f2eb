// Stand-in for the Umeng push SDK's UPushNotificationChannel: the default and the silent
// notification channels, created with NotificationManager on first use (API 26+).
package com.umeng.message.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class UPushNotificationChannel {
    public static final String DEFAULT_ID = "upush_default";
    public static final String SILENCE_ID = "upush_silence";

    public static NotificationChannel getDefaultMode(Context context) {
        return channel(context, DEFAULT_ID, "默认通知", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel getSilenceMode(Context context) {
        return channel(context, SILENCE_ID, "静默通知", NotificationManager.IMPORTANCE_LOW);
    }

    private static NotificationChannel channel(Context context, String id, String name, int importance) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = nm.getNotificationChannel(id);
        if (channel == null) {
            channel = new NotificationChannel(id, name, importance);
            nm.createNotificationChannel(channel);
        }
        return channel;
    }
}
