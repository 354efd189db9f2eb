/*
 * Builds a form from the carrier token plus the game id, merchant id and channel held by the
 * ShanYanLoginManager singleton, and posts it to that manager's flash-login address; the listener
 * receives the backend's answer as HttpUtils delivers it.
 */
package com.daltedex.shanyan.verify;

import android.content.Context;

import com.daltedex.network.callback.HandleResultListener;
import com.daltedex.network.utils.DalteDexSDkLoger;
import com.daltedex.network.utils.HttpUtils;
import com.daltedex.shanyan.ShanYanLoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Exchanges the carrier's one-key token for the game's account at the backend.
 */
public class AuthProxy {
    private static final String TAG = "AuthProxy";

    public static void doShanYanLogin(Context context, String appId, String token, HandleResultListener listener) {
        ShanYanLoginManager manager = ShanYanLoginManager.getInstance();
        Map<String, String> form = new HashMap<>();
        form.put("appId", appId);
        form.put("token", token);
        form.put("game_id", String.valueOf(manager.getGameId()));
        form.put("mer_id", String.valueOf(manager.getMerid()));
        form.put("channel", manager.getChannelInfo());
        // Only the appId is logged; the token is not written to the log.
        DalteDexSDkLoger.d(TAG, "doShanYanLogin appId:" + appId);
        HttpUtils.post(manager.getFlashLoginUrl(), form, listener);
    }
}
