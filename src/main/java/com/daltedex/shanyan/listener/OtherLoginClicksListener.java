package com.daltedex.shanyan.listener;

import android.content.Context;
import android.view.View;

/**
 * Other sign-in ways the host adds to the one-key login page.
 */
public interface OtherLoginClicksListener {
    void onOtherLogin(Context context, View view);

    void onWeixinLogin(Context context, View view);

    void onDouYinLogin(Context context, View view);
}
