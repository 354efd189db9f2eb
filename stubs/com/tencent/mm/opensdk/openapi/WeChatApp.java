// Stand-in for the WeChat app on the phone, reached through the WeChat Open SDK's IWXAPI.
// Installed when the package manager knows "com.tencent.mm". A login request is answered as the app
// would, by starting <package>.wxapi.WXEntryActivity with the auth code (the user agrees); other
// requests are kept in `received`. launchWithMessage opens the app from WeChat with a message.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WeChatApp implements IWXAPI {
    public static final String PACKAGE = "com.tencent.mm";
    /** Requests the WeChat app received other than logins, oldest first. */
    public static final List<BaseReq> received = new ArrayList<>();
    private static final String EXTRA_CODE = "wx_code";
    private static final String EXTRA_MESSAGE_EXT = "wx_message_ext";

    private final Context context;
    private final String appId;

    WeChatApp(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        return getWXAppSupportAPI() >= 0;
    }

    /** The API level the installed WeChat supports is its version code; -1 when not installed. */
    @Override
    public int getWXAppSupportAPI() {
        try {
            return (int) context.getPackageManager().getPackageInfo(PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            // WeChat's user id for this device and app; the code carries it before the first '.'.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String userId = "wx" + Integer.toHexString(Objects.hash(androidId, appId));
            context.startActivity(entryIntent(context).putExtra(EXTRA_CODE, userId + "." + auth.state));
        } else {
            received.add(req);
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent.hasExtra(EXTRA_CODE)) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = intent.getStringExtra(EXTRA_CODE);
            handler.onResp(resp);
            return true;
        }
        if (intent.hasExtra(EXTRA_MESSAGE_EXT)) {
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.message = new WXMediaMessage();
            req.message.messageExt = intent.getStringExtra(EXTRA_MESSAGE_EXT);
            handler.onReq(req);
            return true;
        }
        return false;
    }

    /** WeChat opens the app at its WXEntryActivity to show a message carrying messageExt. */
    public static void launchWithMessage(Context context, String messageExt) {
        context.startActivity(entryIntent(context).putExtra(EXTRA_MESSAGE_EXT, messageExt));
    }

    private static Intent entryIntent(Context context) {
        String pkg = context.getPackageName();
        return new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
