/*
 * Wraps the Umeng push SDK. initPush configures UMConfigure with the app key, channel and message
 * secret. registerPush installs message and click handlers on the PushAgent, registers the device
 * and, in the main process, also registers the vendor channel through HuaWeiRegister. Every SDK
 * callback goes back through the PushSDK singleton, which passes results to the callback and
 * handlers the app stored there, or falls back to the SDK default when none was stored. The
 * private init runs the steps in one call in the order preInit, init, handler setup and register,
 * the same order as initPush followed by registerPush.
 */
package com.daltedex.push.helper;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.u;
import com.daltedex.push.utils.PushSDkLoger;

import org.android.agoo.huawei.HuaWeiRegister;

/**
 * 事件描述：
 * 推送设置助手类
 */
public class PushHelper {

    public static final String TAG = "PushHelper";

    /**
     * Does in one call what initPush followed by registerPush does, except that it never calls
     * registerDevicePush.
     */
    private static void init(Context mContext, String appKey, String MessageSecret,
                             String CHANNEL) {

        UMConfigure.preInit(mContext, appKey, CHANNEL);

        UMConfigure.init(mContext, appKey, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE,
                MessageSecret);

        PushAgent mPushAgent = PushAgent.getInstance(mContext);

        // Handlers are installed before register, so messages and clicks that arrive once
        // registration completes already reach the custom MessageHandler and click handler.
        pushSetting(mContext);
        // The third-party token callback only logs the vendor type and token; nothing from it is
        // forwarded to PushSDK.
        mPushAgent.setThirdTokenCallback(new UPushThirdTokenCallback() {
            @Override
            public void onToken(String type, String token) {
                PushSDkLoger.d(TAG, "push type:" + type
                        + " token:" + token);
            }
        });
        //注册推送服务 每次调用register都会回调该接口
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                PushSDkLoger.d(TAG, "deviceToken: " + deviceToken);
                // The token reaches the app's RegisterPushCallback through PushSDK, which drops it
                // when no callback was stored.
                PushSDK.getInstance().onInitPushSuccess(deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                // Uses Log.e directly, so the failure is printed even when PushSDkLoger logging is
                // off.
                Log.e(TAG, "register failed! code:" + code + ",desc:" + desc);
                PushSDK.getInstance().onInitPushFailure(code, desc);
            }
        });
    }

    /**
     * Only configures the SDK: no handlers are set and no registration happens until registerPush
     * runs.
     */
    protected static void initPush(Context mContext, String appKey, String MessageSecret,
                                   String CHANNEL) {

        // preInit precedes init with the same key and channel; the device type is fixed to phone,
        // and the message secret goes only to init.
        UMConfigure.preInit(mContext, appKey, CHANNEL);

        UMConfigure.init(mContext, appKey, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE,
                MessageSecret);

    }

    /**
     * Relies on PushSDK having stored its callback and handlers first, because the SDK callbacks
     * set up here read them from the singleton when registration, messages and clicks arrive.
     */
    protected static void registerPush(Context mContext) {


        PushAgent mPushAgent = PushAgent.getInstance(mContext);

        pushSetting(mContext);
        mPushAgent.setThirdTokenCallback(new UPushThirdTokenCallback() {
            @Override
            public void onToken(String type, String token) {
                PushSDkLoger.d(TAG, "push type:" + type
                        + " token:" + token);
            }
        });
        //注册推送服务 每次调用register都会回调该接口
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                PushSDkLoger.d(TAG, "deviceToken: " + deviceToken);
                // Same routing as in init: PushSDK passes the token on only if a
                // RegisterPushCallback was given.
                PushSDK.getInstance().onInitPushSuccess(deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.e(TAG, "register failed! code:" + code + ",desc:" + desc);
                PushSDK.getInstance().onInitPushFailure(code, desc);
            }
        });

        // Code running in any other process of the app still registers with the SDK but skips the
        // vendor channel.
        if (UMUtils.isMainProgress(mContext)) {
            registerDevicePush(mContext);
        }
    }

    /**
     * 注册厂商推送
     */
    private static void registerDevicePush(Context mContext) {
        // Logged with Log.e, so it appears whether or not PushSDkLoger is enabled.
        Log.e(TAG, "registerDevicePush");
        HuaWeiRegister.register(mContext.getApplicationContext());
    }

    /**
     * 设置通知显示、消息处理和点击行为
     */
    private static void pushSetting(Context mContext) {

        // Each run builds new handler objects and passes them to the agent again, so calling
        // registerPush a second time installs a fresh pair.
        PushAgent mPushAgent = PushAgent.getInstance(mContext);

        mPushAgent.setDisplayNotificationNumber(0);

        // 设置应用在前台时，是否显示通知：
        // 参数true 显示通知，参数false不显示通知，由SDK拦截。默认不显示通知。
        mPushAgent.setNotificationOnForeground(false);

        // Keeps the SDK's default handling through super and adds logging plus two hooks into
        // PushSDK: forwarding of notification messages and a replaceable notification builder.
        MessageHandler messageHandler = new MessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // The default notification handling runs first, before any logging or forwarding.
                super.dealWithNotificationMessage(context, uMessage);
                PushSDkLoger.d(TAG, "notification receiver extra:\n" + uMessage.getExtra().toString());
                // The message is also passed to PushSDK.onForegroundMessage only when u.c()
                // returns true; otherwise it is just logged.
                if (u.c()) {
                    PushSDK.getInstance().onForegroundMessage(context, uMessage);
                }
                PushSDkLoger.d(TAG, "notification receiver:\n" + uMessage.getRaw().toString());
                PushSDkLoger.d(TAG, "notification receiver extra:\n" + uMessage.getExtra());
            }


            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // With no PushMessageHandler stored, as after the three-argument registerPush that
                // passes null, the SDK builds the notification; otherwise the app's handler builds
                // it and its result is used.
                if (PushSDK.getInstance().getPushMessageHandler() == null) {
                    return super.getNotification(context, msg);
                } else {
                    return PushSDK.getInstance().getPushMessageHandler().getNotification(context, msg);
                }
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                // Custom messages get only the SDK default handling and are not forwarded to
                // PushSDK.
                super.dealWithCustomMessage(context, uMessage);
            }
        };
        /**
         * Description:自定义消息和通知点击事件
         */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            //默认点击
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                // Like the other three click actions below, this logs the raw payload and then
                // uses the app's PushNotificationClickHandler if one was stored, else the SDK
                // default; the handler is read at click time, so one stored by a later
                // registerPush is used.
                PushSDkLoger.d(TAG, "click open activity:\n" + uMessage.getRaw().toString());
                if (PushSDK.getInstance().getPushNotificationClickHandler() == null) {
                    super.openActivity(context, uMessage);
                } else {
                    PushSDK.getInstance().getPushNotificationClickHandler().openActivity(context, uMessage);
                }
            }

            //用于start方式
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                PushSDkLoger.d(TAG, "click launch app:\n" + uMessage.getRaw().toString());
                if (PushSDK.getInstance().getPushNotificationClickHandler() == null) {
                    super.launchApp(context, uMessage);
                } else {
                    PushSDK.getInstance().getPushNotificationClickHandler().launchApp(context, uMessage);
                }
            }

            // deeplink
            @Override
            public void openUrl(Context context, UMessage uMessage) {
                PushSDkLoger.d(TAG, "click open deeplink:\n" + uMessage.getRaw().toString());
                if (PushSDK.getInstance().getPushNotificationClickHandler() == null) {
                    super.openUrl(context, uMessage);
                } else {
                    PushSDK.getInstance().getPushNotificationClickHandler().openUrl(context, uMessage);
                }
            }

            // 用于dismiss方式
            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                PushSDkLoger.d(TAG, "dismissNotification:\n" + uMessage.getRaw().toString());
                if (PushSDK.getInstance().getPushNotificationClickHandler() == null) {
                    super.dismissNotification(context, uMessage);
                } else {
                    PushSDK.getInstance().getPushNotificationClickHandler().dismissNotification(context, uMessage);
                }
            }
        };

        //使用自定义的NotificationHandler
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }


    /**
     * Answers straight from the push agent; no state held in PushSDK is involved.
     */
    protected static boolean isNotificationEnabled(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        return mPushAgent.isNotificationEnabled();

    }

    /**
     * The agent's result is returned unchanged, and PushSDK passes it up unchanged too.
     */
    protected static boolean openNotificationSettings(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        return mPushAgent.openNotificationSettings();
    }

    /**
     * The three alias calls pass id as the alias and type unchanged to UPushAlias, whose callbacks
     * only log the outcome.
     */
    protected static void addAlias(Context context, String id, String type) {
        UPushAlias.addAlias(context, id, type);
    }

    protected static void deleteAlias(Context context, String id, String type) {
        UPushAlias.deleteAlias(context, id, type);
    }

    protected static void setAlias(Context context, String id, String type) {
        UPushAlias.setAlias(context, id, type);
    }
}
