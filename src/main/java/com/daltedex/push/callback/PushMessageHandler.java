/*
 * Hooks into the Umeng push message handler; both overrides pass straight to the base class, so
 * notification messages are handled and built exactly as UmengMessageHandler does.
 */
package com.daltedex.push.callback;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PushMessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithNotificationMessage(final Context context, final UMessage msg) {
        super.dealWithNotificationMessage(context, msg);
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        return super.getNotification(context, msg);
    }

}
