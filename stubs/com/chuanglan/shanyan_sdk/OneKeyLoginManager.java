// Stand-in for the ShanYan (Chuanglan) one-key login SDK's OneKeyLoginManager.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.PricacyOnClickListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.nio.charset.StandardCharsets;

/**
 * The carrier's one-key login: the phone's own number (TelephonyManager) is what the carrier knows.
 * When the login page opens, the user is taken to tap "log in" at once: the token is the number's
 * UTF-8 bytes in URL-safe Base64 without padding. Answers arrive on the main looper. No page is
 * drawn, so its settings (theme, listeners, loading, debug) are taken and dropped.
 */
public class OneKeyLoginManager {
    private static OneKeyLoginManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context;
        handler.post(() -> listener.getInitStatus(1022, "init ok: " + appId));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String number = phoneNumber();
        handler.post(() -> listener.getPhoneInfoStatus(number == null ? 1023 : 1022,
                number == null ? "no phone number" : "prefetch ok"));
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        handler.post(() -> openListener.getOpenLoginAuthStatus(1000, "page opened"));
        String number = phoneNumber();
        if (number == null) {
            handler.post(() -> loginListener.getOneKeyLoginStatus(1023, "no phone number"));
            return;
        }
        String token = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        handler.post(() -> loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}"));
    }

    private String phoneNumber() {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    public void setLoadingVisibility(boolean visibility) {
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    public void setPrivacyOnClickListener(PricacyOnClickListener listener) {
    }

    public void setActionListener(ActionListener listener) {
    }

    public void finishAuthActivity() {
    }
}
