package com.daltedex.shanyan.utils;

import android.content.Context;
import android.widget.Button;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.daltedex.shanyan.ShanYanLoginManager;

/**
 * Login page configs: the privacy links and an "other ways to log in" button.
 */
public class ConfigUtils {

    /** The default config: the login page as a dialog. */
    public static ShanYanUIConfig getDialogUiConfig(Context context) {
        return baseBuilder(context).setDialogTheme(true).build();
    }

    /** What every config shows: the privacy policy, the user agreement and the other-ways button. */
    public static ShanYanUIConfig.Builder baseBuilder(Context context) {
        Button otherLogin = new Button(context);
        otherLogin.setText("其他登录方式");
        otherLogin.setOnClickListener(v -> ShanYanLoginManager.getInstance().onOtherLoginMethods());
        return new ShanYanUIConfig.Builder()
                .setAppPrivacyOne("隐私政策", ShanYanLoginManager.PRIVACY_AGREEMENT_URL)
                .setAppPrivacyTwo("用户协议", ShanYanLoginManager.USER_AGREEMENT)
                .addCustomView(otherLogin);
    }
}
