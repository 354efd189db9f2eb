// Stand-in for the DouYin app on the phone, reached through the DouYin Open SDK's DouYinOpenApi.
// Installed when the package manager knows "com.ss.android.ugc.aweme". A login request is answered as
// the app would, by starting <package>.douyinapi.DouYinEntryActivity with the auth code (the user
// agrees); share requests are kept in `received`.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DouYinApp implements DouYinOpenApi {
    public static final String PACKAGE = "com.ss.android.ugc.aweme";
    /** Share requests the DouYin app received, oldest first. */
    public static final List<BaseReq> received = new ArrayList<>();
    private static final String EXTRA_AUTH_CODE = "dy_auth_code";

    private final Activity activity;
    private final String clientKey;

    DouYinApp(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    private boolean installed() {
        try {
            activity.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean authorize(Authorization.Request request) {
        if (!installed()) {
            return false;
        }
        // DouYin's user id for this device and client key; the code carries it before the first '.'.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = "dy" + Integer.toHexString(Objects.hash(androidId, clientKey));
        String pkg = activity.getPackageName();
        activity.startActivity(new Intent().setClassName(pkg, pkg + ".douyinapi.DouYinEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_AUTH_CODE, userId + "." + request.state));
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (!intent.hasExtra(EXTRA_AUTH_CODE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response resp = new Authorization.Response();
        resp.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean isAppSupportShareToContacts() {
        return installed();
    }

    @Override
    public boolean shareToContacts(ShareToContact.Request request) {
        return keep(request);
    }

    @Override
    public boolean isAppSupportShare() {
        return installed();
    }

    @Override
    public boolean share(Share.Request request) {
        return keep(request);
    }

    private boolean keep(BaseReq request) {
        if (!installed()) {
            return false;
        }
        received.add(request);
        return true;
    }
}
