package com.daltedex.push.callback;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Callback for the result of push registration and for messages that arrive while the app is in
 * the foreground.
 */
public interface RegisterPushCallback {

        /**
         * 初始化成功
         *
         * @param deviceToken 可用于来测试推送
         */

        void onInitPushSuccess(String deviceToken);

        /**
         * 初始化失败
         * @param errorCode  失败error码
         * @param errorMsg   失败msg
         */
        void onInitPushFailure(String errorCode, String errorMsg);

        /**
         * 收到消息后的回调
         */
        void onForegroundMessage(Context context, UMessage msg);

}
