/*
 * Each public call becomes a form POST through post, which merges the game, merchant and channel
 * fields from WJGameSDK with the caller's name/value pairs. A Success and a Failure lambda then
 * map the parsed answer onto that call's callback. WeChat and DouYin logins take two steps.
 * loginWeChat or loginDouYin keeps the callback in authLoginCallBack and opens the app. The app's
 * answer must then come back through onWeChatAuthResp or onDouYinAuthResp, which exchange the auth
 * code at wx.login or dy.login. Only one such login can wait at a time, since a second one
 * replaces the stored callback.
 */
package com.daltedex.gamesdk.sso;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.daltedex.gamesdk.WJGameSDK;
import com.daltedex.gamesdk.api.BaseUrlManager;
import com.daltedex.gamesdk.bean.ConfigInfo;
import com.daltedex.gamesdk.callback.OnActivationCallBack;
import com.daltedex.gamesdk.callback.OnAuthInfoCallBack;
import com.daltedex.gamesdk.callback.OnLoginCallBack;
import com.daltedex.gamesdk.callback.OnRealNameAuthCallBack;
import com.daltedex.gamesdk.callback.OnRefreshTokenCallBack;
import com.daltedex.gamesdk.callback.OnThirdAccountBindPhoneCallBack;
import com.daltedex.gamesdk.callback.OnUpdatePhoneAccountCallBack;
import com.daltedex.gamesdk.callback.OnUpdatePhoneVerificationCallBack;
import com.daltedex.gamesdk.callback.OnVerificationCodeCallBack;
import com.daltedex.network.callback.HandleResultListener;
import com.daltedex.network.utils.DalteDexSDkLoger;
import com.daltedex.network.utils.HttpUtils;
import com.daltedex.network.utils.SpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in and account calls to the backend. Each call is a form POST to base URL + "/sdk/v2/" +
 * name carrying game_id, mer_id and channel. The answer {"RES","MSG","ERR"} reaches the callback
 * on the main thread: RES 0 hands on the fields of MSG, any other RES is passed with ERR.
 */
public class SocialSSOProxy {
    private static final String TAG = "SocialSSOProxy";
    /** The login waiting for the WeChat or DouYin app to answer. */
    private static OnLoginCallBack authLoginCallBack;

    /**
     * Receives MSG parsed as an object. It runs inside post's try block, so a JSONException it
     * throws, such as getString on a missing field, reaches the Failure as code -1 with the
     * exception text.
     */
    private interface Success {
        void on(JSONObject msg) throws JSONException;
    }

    /**
     * Gets one of three things: the server's RES with ERR, the HTTP status with the response body,
     * or -1 with an exception's text.
     */
    private interface Failure {
        void on(int code, String error);
    }

    /**
     * Asks the server to text a code to phone; type is passed through unchanged as a form field.
     */
    public static void getMobileVerificationCode(Context context, String phone, String type, OnVerificationCodeCallBack cb) {
        post(context, "sms.send", m -> cb.onVerificationCodeSuccess(), cb::onVerificationCodeFail, "phone", phone, "type", type);
    }

    /**
     * Signs in with a phone and its texted code; a RES 0 answer goes through loginOk.
     */
    public static void doPhoneVerifCodeLogin(Context context, String phone, String code, OnLoginCallBack cb) {
        post(context, "phone.login", loginOk(cb), cb::onLoginFail, "phone", phone, "code", code);
    }

    public static void loginWeChat(Context context, ConfigInfo info, OnLoginCallBack cb) {
        // Stored before the request leaves, so the answer arriving later through onWeChatAuthResp
        // can find it. Starting another WeChat or DouYin login before then replaces this callback.
        authLoginCallBack = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, info.getWechatAppId(), true);
        api.registerApp(info.getWechatAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh 32-character state for each request, made by newState.
        req.state = newState();
        // sendReq returns false when WeChat cannot take the request. The login then fails at once
        // with errCode -1 through the same path as a real answer, so the stored callback is
        // cleared and gets onLoginFail(-1, the WeChat failure text).
        if (!api.sendReq(req)) {
            onWeChatAuthResp(context, -1, null);
        }
    }

    /** WeChat's answer to loginWeChat: 0 with the auth code, -2 when the user cancelled. */
    public static void onWeChatAuthResp(Context context, int errCode, String code) {
        // The Chinese text is the error handed to onLoginFail for any non-zero code other than -2.
        onAuthResp(context, "wx.login", errCode, code, "微信授权失败");
    }

    public static void loginDouYin(Activity activity, OnLoginCallBack cb) {
        authLoginCallBack = cb;
        Authorization.Request req = new Authorization.Request();
        req.scope = "user_info";
        req.state = newState();
        // As with WeChat, a refused authorize request is answered at once as errCode -1, so the
        // callback gets onLoginFail and is cleared.
        if (!DouYinOpenApiFactory.create(activity).authorize(req)) {
            onDouYinAuthResp(activity, -1, null);
        }
    }

    /** DouYin's answer to loginDouYin: 0 with the auth code, -2 when the user cancelled. */
    public static void onDouYinAuthResp(Context context, int errorCode, String authCode) {
        onAuthResp(context, "dy.login", errorCode, authCode, "抖音授权失败");
    }

    private static void onAuthResp(Context context, String path, int errCode, String code, String error) {
        // Taken and cleared before anything else, so each stored callback is answered at most
        // once. A repeated answer, or one with no login waiting, finds null and is only logged.
        OnLoginCallBack cb = authLoginCallBack;
        authLoginCallBack = null;
        DalteDexSDkLoger.d(TAG, path + " errCode:" + errCode);
        if (cb == null) {
            return;
        }
        // -2 maps to onCancel, and any other non-zero code to onLoginFail with the fixed text.
        // Only 0 goes to the backend: for WeChat it posts field code to wx.login, and a RES 0
        // answer then arrives through loginOk.
        if (errCode == -2) {
            cb.onCancel();
        } else if (errCode != 0) {
            cb.onLoginFail(errCode, error);
        } else {
            post(context, path, loginOk(cb), cb::onLoginFail, "code", code);
        }
    }

    /** The name the server accepted is kept, so the next guest login uses it again. */
    public static void doGuestLogin(Context context, int loginType, String quickAccountName, OnLoginCallBack cb) {
        // accountName is saved only after a RES 0 answer. If MSG lacks accountName, getString
        // throws before the save and before loginOk, so the callback gets onLoginFail(-1, ...) and
        // the stored name is left unchanged. loginType travels as decimal text, so 2 is sent as
        // "2".
        post(context, "guest.login", m -> {
            SpUtils.putString(context, "quick_accountname_key", m.getString("accountName"));
            loginOk(cb).on(m);
        }, cb::onLoginFail, "accountName", quickAccountName, "loginType", String.valueOf(loginType));
    }

    public static void onTokenLogin(Context context, String token, OnRefreshTokenCallBack cb) {
        // optBoolean makes isDiff false when MSG lacks it; a missing token fails the call with -1.
        post(context, "token.refresh", m -> cb.onRefreshSuccess(m.getString("token"), m.optBoolean("isDiff")), cb::onRefreshFail, "token", token);
    }

    public static void onActivation(Context context, String token, String phone, int actType, OnActivationCallBack cb) {
        // actType is sent as decimal text.
        post(context, "account.activate", m -> cb.onSuccess(), cb::onFailed, "token", token, "phone", phone, "actType", String.valueOf(actType));
    }

    public static void getUpdatePhoneVerifCode(Context context, String token, String phone, OnVerificationCodeCallBack cb) {
        post(context, "phone.change.code", m -> cb.onVerificationCodeSuccess(), cb::onVerificationCodeFail, "token", token, "phone", phone);
    }

    public static void doUpdatePhoneVerification(Context context, String token, String phone, String code, OnUpdatePhoneVerificationCallBack cb) {
        // All three MSG fields are required: getString or getInt throws on a missing one, and the
        // callback gets onVerificationFail(-1, ...).
        post(context, "phone.change.verify", m -> cb.onVerificationSuccess(m.getString("tempToken"), m.getInt("account"), m.getString("ciphertext")),
                cb::onVerificationFail, "token", token, "phone", phone, "code", code);
    }

    public static void doUpdatePhoneAccount(Context context, String token, String phone, String code, OnUpdatePhoneAccountCallBack cb) {
        // A MSG without accessToken turns success into onUpdatePhoneAccountFail(-1, ...).
        post(context, "phone.change.commit", m -> cb.onUpdatePhoneAccountSuccess(m.getString("accessToken")), cb::onUpdatePhoneAccountFail,
                "token", token, "phone", phone, "code", code);
    }

    public static void onGetAuthInfo(Context context, String token, int type, OnAuthInfoCallBack cb) {
        // stateCode and accountId are required; phone is optional and arrives as "" when absent.
        post(context, "realname.query", m -> cb.onSuccess(m.getInt("stateCode"), m.getInt("accountId"), m.optString("phone")), cb::onFailed,
                "token", token, "type", String.valueOf(type));
    }

    /**
     * The four onRealNameAuth overloads differ only in path and fields. (age, name, idCard) posts
     * to realname.byid and (phone, code, name, idCard) to realname.bycode. Adding idCardCode to
     * that set posts to realname.withphone, and (phone, verificationCode) alone posts to
     * realname.phone. Each reports only success or failure and reads nothing from MSG.
     */
    public static void onRealNameAuth(Context context, String token, int age, String name, String idCard, OnRealNameAuthCallBack cb) {
        post(context, "realname.byid", m -> cb.onRealNameAuthSuccess(), cb::onRealNameAuthFail,
                "token", token, "age", String.valueOf(age), "name", name, "idCard", idCard);
    }

    public static void onRealNameAuth(Context context, String token, String phone, String code, String name, String idCard, OnRealNameAuthCallBack cb) {
        post(context, "realname.bycode", m -> cb.onRealNameAuthSuccess(), cb::onRealNameAuthFail,
                "token", token, "phone", phone, "code", code, "name", name, "idCard", idCard);
    }

    public static void onRealNameAuth(Context context, String token, String phone, String verificationCode, String name, String idCard, String idCardCode, OnRealNameAuthCallBack cb) {
        post(context, "realname.withphone", m -> cb.onRealNameAuthSuccess(), cb::onRealNameAuthFail, "token", token, "phone", phone,
                "verificationCode", verificationCode, "name", name, "idCard", idCard, "idCardCode", idCardCode);
    }

    public static void onRealNameAuth(Context context, String token, String phone, String verificationCode, OnRealNameAuthCallBack cb) {
        post(context, "realname.phone", m -> cb.onRealNameAuthSuccess(), cb::onRealNameAuthFail,
                "token", token, "phone", phone, "verificationCode", verificationCode);
    }

    /**
     * Both doGetIdentityVerifCode overloads post to realname.code; this one sends only the token,
     * while the next adds phone.
     */
    public static void doGetIdentityVerifCode(Context context, String token, OnVerificationCodeCallBack cb) {
        post(context, "realname.code", m -> cb.onVerificationCodeSuccess(), cb::onVerificationCodeFail, "token", token);
    }

    public static void doGetIdentityVerifCode(Context context, String token, String phone, OnVerificationCodeCallBack cb) {
        post(context, "realname.code", m -> cb.onVerificationCodeSuccess(), cb::onVerificationCodeFail, "token", token, "phone", phone);
    }

    public static void getThirdBindPhoneVerificationByPhone(Context context, String token, String phone, OnThirdAccountBindPhoneCallBack cb) {
        post(context, "third.code.bind", m -> cb.onVerificationCodeSuccess(), cb::onVerificationCodeFail, "token", token, "phone", phone);
    }

    /**
     * Unbinding, like third.unbind and third.bind below, also reports through
     * onVerificationCodeSuccess and onVerificationCodeFail.
     */
    public static void getDeleteAccountVerification(Context context, String token, OnThirdAccountBindPhoneCallBack cb) {
        post(context, "third.code.unbind", m -> cb.onVerificationCodeSuccess(), cb::onVerificationCodeFail, "token", token);
    }

    public static void onDeleteAccountByPhoneVerification(Context context, String token, String verificationCode, OnThirdAccountBindPhoneCallBack cb) {
        post(context, "third.unbind", m -> cb.onVerificationCodeSuccess(), cb::onVerificationCodeFail,
                "token", token, "verificationCode", verificationCode);
    }

    public static void onThirdBindPhoneVerification(Context context, String token, String phone, String verificationCode, OnThirdAccountBindPhoneCallBack cb) {
        post(context, "third.bind", m -> cb.onVerificationCodeSuccess(), cb::onVerificationCodeFail,
                "token", token, "phone", phone, "verificationCode", verificationCode);
    }

    /** Answers onQuerySuccess with the MSG text, which holds "boundPhone". */
    public static void getThirdBindPhoneNumber(Context context, String token, OnThirdAccountBindPhoneCallBack cb) {
        // The code is fixed at 0, and MSG is re-serialized with toString, so the caller gets JSON
        // text and must parse it again.
        post(context, "third.phone", m -> cb.onQuerySuccess(0, m.toString()), cb::onVerificationCodeFail, "token", token);
    }

    /**
     * token, accountName and loginType are required, and a missing one turns the login into
     * onLoginFail(-1, ...). openId falls back to "" and isActivation to false.
     */
    private static Success loginOk(OnLoginCallBack cb) {
        return m -> cb.onLoginSuccess(m.getString("token"), m.getString("accountName"), m.getString("loginType"),
                m.optString("openId"), m.optBoolean("isActivation"));
    }

    private static String newState() {
        // A random UUID with its four dashes removed leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** pairs: field name, value, field name, value, ... */
    private static void post(Context context, String name, Success success, Failure failure, String... pairs) {
        WJGameSDK sdk = WJGameSDK.getInstance();
        Map<String, String> form = new HashMap<>();
        // These three go into every request; WJGameSDK must already be set up, since its getters
        // are read on each call.
        form.put("game_id", String.valueOf(sdk.getGameId()));
        form.put("mer_id", String.valueOf(sdk.getMerId()));
        form.put("channel", sdk.getChannelInfo());
        // pairs must have an even length, or the last pairs[i + 1] throws. Caller pairs are put
        // after the common fields, so a caller key named game_id would overwrite it. A null value
        // is sent as "" by HttpUtils.encode.
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        DalteDexSDkLoger.d(TAG, "request " + name);
        HttpUtils.post(BaseUrlManager.getBaseUrl(context) + "/sdk/v2/" + name, form, new HandleResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject answer = new JSONObject(res);
                    // A body without RES counts as -1 and goes to failure with ERR, or "" when ERR
                    // is absent.
                    int code = answer.optInt("RES", -1);
                    if (code == 0) {
                        // optString gives MSG's text whether it arrives as an object or as a
                        // string, and it is parsed again here. A missing MSG becomes {}, so a call
                        // that reads no field still succeeds, while loginOk on {} fails with -1.
                        success.on(new JSONObject(answer.optString("MSG", "{}")));
                    } else {
                        failure.on(code, answer.optString("ERR"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or a required MSG field that is absent, lands here.
                    failure.on(-1, e.toString());
                }
            }

            @Override
            public void onFailure(int code, Object res) {
                // code is the HTTP status for any answer other than 200, or -1 when the request
                // threw; res is the body or the exception text.
                failure.on(code, String.valueOf(res));
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
