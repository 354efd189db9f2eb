/*
 * Public entry point of the push module, kept as one lazily created instance. initPush switches
 * logging for both this module and UMConfigure, then configures the SDK through PushHelper.
 * registerPush stores the app's registration callback, message handler and click handler, then
 * starts registration. PushHelper's SDK callbacks call back into the protected on-methods and
 * getters here, so these fields are shared state, and each registerPush overwrites all three,
 * including with null.
 */
package com.daltedex.push.helper;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;
import com.daltedex.push.callback.PushMessageHandler;
import com.daltedex.push.callback.PushNotificationClickHandler;
import com.daltedex.push.callback.RegisterPushCallback;
import com.daltedex.push.utils.PushSDkLoger;

/**
 * 事件描述：
 * 推送助手类
 */
public class PushSDK {

    private static final String TAG = "PushSDK";

    private Context mContext;
    private RegisterPushCallback registerPushCallback;
    private PushMessageHandler pushMessageHandler;
    private PushNotificationClickHandler pushNotificationClickHandler;


    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PushSDK mInstance;

    /**
     * Checks once without locking for the common path, then again inside the lock, so two threads
     * racing here create only one instance.
     */
    public static PushSDK getInstance() {
        if (mInstance == null) {
            synchronized (PushSDK.class) {
                if (mInstance == null) {
                    mInstance = new PushSDK();
                }
            }
        }
        return mInstance;
    }

    public void initPush(Context mContext, String APP_ID, String MessageSecret, String CHANNEL, Boolean isDebug) {

        // Both loggers follow the one flag; with isDebug false, only the direct Log.e calls in
        // PushHelper still print.
        PushSDkLoger.setLogEnabled(isDebug);
        UMConfigure.setLogEnabled(isDebug);

        PushSDkLoger.d(TAG, " initPush");
        this.mContext = mContext;

        PushHelper.initPush(mContext, APP_ID, MessageSecret, CHANNEL);
        PushSDkLoger.d(TAG, " init----->end");
    }

    public void registerPush(Context mContext, RegisterPushCallback registerPushCallback, PushNotificationClickHandler pushHandler) {
        // Passes null as the message handler, so notifications are built by the SDK default in
        // PushHelper.
        registerPush(mContext, registerPushCallback, null, pushHandler);
    }

    public void registerPush(Context mContext, RegisterPushCallback registerPushCallback, PushMessageHandler handler,
                             PushNotificationClickHandler pushNotificationClickHandler) {
        // Fields are set before PushHelper.registerPush, so the SDK callbacks it installs find the
        // new callback and handlers as soon as registration reports back.
        this.registerPushCallback = registerPushCallback;
        this.pushMessageHandler = handler;
        this.pushNotificationClickHandler = pushNotificationClickHandler;

        PushHelper.registerPush(mContext);
    }

    public boolean isNotificationEnabled(Context context) {
        return PushHelper.isNotificationEnabled(context);
    }

    public boolean openNotificationSettings(Context context) {
        return PushHelper.openNotificationSettings(context);

    }


    private void addAlias(Context context, String id, String type) {
        PushHelper.addAlias(context, id, type);
    }

    private void deleteAlias(Context context, String id, String type) {
        PushHelper.deleteAlias(context, id, type);
    }

    /**
     * The outcome only reaches the debug log through UPushAlias; nothing is reported to
     * registerPushCallback.
     */
    public void setAlias(Context context, String id, String type) {
        PushHelper.setAlias(context, id, type);
    }

    /**
     * Called from PushHelper's register callback; with no callback stored, the token is dropped.
     */
    protected void onInitPushSuccess(String token) {
        if (registerPushCallback != null) {
            registerPushCallback.onInitPushSuccess(token);
        }
    }


    protected void onInitPushFailure(String errorCode, String errorMessage) {
        if (registerPushCallback != null) {
            registerPushCallback.onInitPushFailure(errorCode, errorMessage);
        }

    }

    /**
     * Reached only for notification messages that pass the u.c() check in PushHelper's message
     * handler.
     */
    protected void onForegroundMessage(Context mContext, UMessage uMessage) {
        if (registerPushCallback != null) {
            registerPushCallback.onForegroundMessage(mContext, uMessage);
        }
    }


    /**
     * Both getters return null until registerPush stores a handler, and PushHelper treats null as
     * a signal to use the SDK default.
     */
    protected PushNotificationClickHandler getPushNotificationClickHandler() {
        return pushNotificationClickHandler;
    }

    protected PushMessageHandler getPushMessageHandler() {
        return pushMessageHandler;
    }
}
