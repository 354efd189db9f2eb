package com.daltedex.shanyan.ui;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.daltedex.shanyan.utils.ConfigUtils;

/**
 * The game's login page config: a full portrait page.
 */
public class QuavoDexUIConfig {

    public static ShanYanUIConfig getPortraitUiConfig(Context context) {
        return ConfigUtils.baseBuilder(context).setDialogTheme(false).build();
    }
}
