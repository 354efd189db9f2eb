/*
 * Bridges a game running in a WebView to native Android services. JavaScript passes a method name
 * and a JSON string to callJava, which finds a public static handler of that name taking one
 * JSONObject and invokes it by reflection. Each handler reads its arguments and calls a game SDK,
 * a manager singleton or a platform API. It answers through callJs, which posts to the main thread
 * and calls javaCallJsWithArgs in the page with a payload keyed by the handler's name. Login
 * handlers cache session fields in statics that recharge and binding handlers read back later.
 * mMainActivity and mWebView must be assigned before any handler or reply runs.
 */
package com.quavodex.polyplay;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.quavodex.polyplay.beacon.BeaconService;
import com.quavodex.polyplay.step.StepMgr;
import com.daltedex.gamesdk.WJGameSDK;
import com.daltedex.gamesdk.bean.JPayInfo;
import com.daltedex.gamesdk.callback.InitCallBack;
import com.daltedex.gamesdk.callback.OnActivationCallBack;
import com.daltedex.gamesdk.callback.OnAuthInfoCallBack;
import com.daltedex.gamesdk.callback.OnLoginCallBack;
import com.daltedex.gamesdk.callback.OnPayProcessCallBack;
import com.daltedex.gamesdk.callback.OnRealNameAuthCallBack;
import com.daltedex.gamesdk.callback.OnRefreshTokenCallBack;
import com.daltedex.gamesdk.callback.OnThirdAccountBindPhoneCallBack;
import com.daltedex.gamesdk.callback.OnUpdatePhoneAccountCallBack;
import com.daltedex.gamesdk.callback.OnUpdatePhoneVerificationCallBack;
import com.daltedex.gamesdk.callback.OnVerificationCodeCallBack;
import com.daltedex.network.utils.ServiceType;
import com.daltedex.shanyan.ShanYanLoginManager;
import com.daltedex.shanyan.listener.ShanYanOneKeyLoginListener;
import com.daltedex.shanyan.listener.ShanYanOpenLoginAuthListener;
import com.daltedex.shanyan.ui.QuavoDexUIConfig;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every field and method here is static, so all handlers share one set of session values for the
 * whole process.
 */
public class JSBridge {
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, where the
     * WebView has to be driven. This includes each callJs reply.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Assigned from outside this class. Nearly every handler passes it to an SDK or platform call,
     * so a handler invoked while it is still null throws inside the reflective call and sends no
     * reply.
     */
    public static MainActivity mMainActivity = null;
    /**
     * Receives every callJs reply. It is dereferenced inside the posted runnable, so it must be
     * set before the first reply reaches the main thread.
     */
    public static WebView mWebView = null;
    /**
     * Overwritten by callJava before each dispatch. It names the most recent incoming call, which
     * is not necessarily the one whose asynchronous reply is being delivered.
     */
    public static String curCallMethodName = "";

    public static String TAG = "JSBridge";
    /**
     * Session token. Every successful login callback writes it, and several binding and refresh
     * handlers overwrite it from JS input. doRecharge and the binding handlers echo it back in
     * their replies.
     */
    public static String mToken = "";
    public static String mAccountName = "";
    public static String mLoginType = "";
    public static String mOpenId = "";
    /**
     * Stored as a boolean. doRecharge converts it to the string "1" or "0" in its success reply.
     */
    public static boolean mIsActivation = false;
    /**
     * Written by queryRealNameStatus from the SDK result and by doBindRealNameWithAccountId from
     * JS input.
     */
    public static int mAccountId = 0;
    /**
     * Makes initSdk choose ServiceType.DEBUG when true and RELEASE when false. Login and
     * phone-update replies report it to JS as "1" or "0".
     */
    public static boolean isTestServer = true;
    /**
     * Replaced with the productID of each doRecharge call before payment starts. The initial text
     * is only what it holds until the first recharge.
     */
    public static String nowPayProductId = "productID";
    /**
     * Set to true at the end of initSdk's success callback, after all the managers below have been
     * initialised. Nothing here sets it back to false.
     */
    public static boolean isInitSDKSuccess = false;


    //hide splash
    public static void hideSplash()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void setFontColor(final String value)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    public static void setTips(final JSONArray value)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] ary = new String[value.length()];
                    for (int i = 0; i < value.length(); i++) {
                        ary[i] = value.getString(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public static void bgColor(final String value)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    public static void loading(final double value) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    public static void showTextInfo(final boolean value)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * First step of phone login: asks the SDK to send an SMS code. Both replies echo phoneNumber
     * so JS can tie the answer to the number it sent. If "phoneNumber" is absent, getString throws
     * before the SDK is called.
     */
    public static void getVerifyCode(JSONObject object) throws JSONException {
        String phoneNumber = object.getString("phoneNumber");
        // Created before the asynchronous SDK call and filled by whichever callback fires. That
        // callback runs after this method has returned, so the map outlives the call.
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().getMobileVerificationCode(mMainActivity,phoneNumber, new OnVerificationCodeCallBack() {
            @Override
            public void onVerificationCodeSuccess() {
                Log.d(TAG,"==================获取验证码成功");
                map.put("success","success");
                map.put("phoneNumber",phoneNumber);
                callJs("getVerifyCode",map);
            }

            @Override
            public void onVerificationCodeFail(int code, String error) {
                Log.d(TAG,"==================code:" + code + "===========error:" + error);
                map.put("success","failed");
                map.put("phoneNumber",phoneNumber);
                map.put("code",code);
                map.put("error",error);
                callJs("getVerifyCode",map);
            }
        });
    }

    /**
     * Second step of phone login, after getVerifyCode: sends the number together with the code the
     * user received. On success it caches every session field, then replies with them, the server
     * flag and the SDK's Android ID as deviceId.
     */
    public static void doLogin(JSONObject object) throws JSONException {
        String phoneNumber = object.getString("phoneNumber");
        String verificationCode = object.getString("verificationCode");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onPhoneLogin(mMainActivity, phoneNumber, verificationCode,new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(String token, String accountName, String loginType, String openId, boolean isActivation) {
                Log.d(TAG,"==================loginType:" + loginType);
                // Cached so that later calls without login data, such as doRecharge's success
                // reply and the binding replies, can reuse this session.
                mToken = token;
                mAccountName = accountName;
                mLoginType = loginType;
                mOpenId = openId;
                mIsActivation = isActivation;
                map.put("success","success");
                map.put("token",token);
                map.put("accountName",accountName);
                map.put("loginType",loginType);
                map.put("openId",openId);
                map.put("isActivation",isActivation);
                // isTestServer goes out as the string "1" or "0", while isActivation above goes
                // out as a JSON boolean, so JS has to read the two flags differently.
                map.put("isTestServer",isTestServer?"1":"0");
                map.put("deviceId",WJGameSDK.getInstance().getAndroidId(mMainActivity));
                callJs("doLogin",map);
            }

            @Override
            public void onLoginFail(int code, String error) {
                Log.d(TAG,"==================code:" + code + "===========error:" + error);
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doLogin",map);
            }

            // A cancelled login sends nothing back, so JS only hears about success or failure.
            @Override
            public void onCancel() {

            }
        });
    }
    public static void passNewbie() {
    }

    /**
     * Uses the same payload shape as doLogin, keyed "doWXLogin". The JSON argument is never read,
     * so "{}" is a valid call.
     */
    public static void doWXLogin(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // The SDK drives its own authorisation UI from the activity. This handler only turns the
        // outcome into a reply.
        WJGameSDK.getInstance().onWxLogin(mMainActivity,new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(String token, String accountName, String loginType, String openId, boolean isActivation) {
                mToken = token;
                mAccountName = accountName;
                mLoginType = loginType;
                mOpenId = openId;
                mIsActivation = isActivation;
                map.put("success","success");
                map.put("token",token);
                map.put("accountName",accountName);
                map.put("loginType",loginType);
                map.put("openId",openId);
                map.put("isActivation",isActivation);
                map.put("isTestServer",isTestServer?"1":"0");
                map.put("deviceId",WJGameSDK.getInstance().getAndroidId(mMainActivity));
                callJs("doWXLogin",map);
            }

            @Override
            public void onLoginFail(int code, String error) {
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doWXLogin",map);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow and payload as doWXLogin, routed through the SDK's onDouYinLogin and replied under
     * "doDouYinLogin".
     */
    public static void doDouYinLogin(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onDouYinLogin(mMainActivity,new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(String token, String accountName, String loginType, String openId, boolean isActivation) {
                mToken = token;
                mAccountName = accountName;
                mLoginType = loginType;
                mOpenId = openId;
                mIsActivation = isActivation;
                map.put("success","success");
                map.put("token",token);
                map.put("accountName",accountName);
                map.put("loginType",loginType);
                map.put("openId",openId);
                map.put("isActivation",isActivation);
                map.put("isTestServer",isTestServer?"1":"0");
                map.put("deviceId",WJGameSDK.getInstance().getAndroidId(mMainActivity));
                callJs("doDouYinLogin",map);
            }

            @Override
            public void onLoginFail(int code, String error) {
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doDouYinLogin",map);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Guest login needs an integer "quick_channel_id". On Android, org.json's getInt also accepts
     * a numeric string such as "12", but text such as "abc" throws.
     */
    public static void doGuestLogin(JSONObject object) throws JSONException {
        int current_channel_id = object.getInt("quick_channel_id");
        Map<String, Object> map = new HashMap<>();
        // On success the guest account's name and openId are cached like any other login, so later
        // recharge replies report the guest session.
        WJGameSDK.getInstance().onGuestLogin(mMainActivity,current_channel_id, new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(String token, String accountName, String loginType, String openId,boolean isActivation) {
                Log.d(TAG,"==================loginType:" + loginType);
                Log.d(TAG,"==================accountName:" + accountName + "===========openId:" + openId);
                mToken = token;
                mAccountName = accountName;
                mLoginType = loginType;
                mOpenId = openId;
                mIsActivation = isActivation;
                map.put("success","success");
                map.put("token",token);
                map.put("accountName",accountName);
                map.put("loginType",loginType);
                map.put("openId",openId);
                map.put("isActivation",isActivation);
                map.put("isTestServer",isTestServer?"1":"0");
                map.put("deviceId",WJGameSDK.getInstance().getAndroidId(mMainActivity));
                callJs("doGuestLogin",map);
            }

            @Override
            public void onLoginFail(int code, String error) {
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doGuestLogin",map);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Needs no SDK round trip: reads the Android ID through the SDK and queues the reply straight
     * away, though it still arrives later through the main-thread post.
     */
    public static void getDeviceID(JSONObject object) throws JSONException {
        String deviceId = WJGameSDK.getInstance().getAndroidId(mMainActivity);

        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("deviceId",deviceId);
        callJs("getDeviceID", map);
    }

    //activation
    public static void doActivation(JSONObject object) throws JSONException {
        String cdk = object.getString("cdk");
        mAccountName = object.getString("accountName");
        // The JSON key is "guid" and it must be an integer. It is passed to the SDK as the
        // account's game id.
        int gbid = object.getInt("guid");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onActivation(mMainActivity, cdk, mAccountName, gbid, new OnActivationCallBack() {
            @Override
            public void onSuccess() {
                //激活成功回调
                Log.d(TAG, "==================游戏激活成功");
                map.put("success","success");
                callJs("doActivation",map);
            }

            @Override
            public void onFailed(int code, String error) {
                //激活失败回调code
                Log.d(TAG, "==================激活失败code:" + code);
                //激活失败回调error
                Log.d(TAG, "==================激活失败error:" + error);
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doActivation",map);
            }
        });
    }

    //recharge
    public static void doRecharge(JSONObject object) throws JSONException {
        String accountName = object.getString("accountName");
        String guid = object.getString("gameGuid");
        String amount = object.getString("amount");
        String proID = object.getString("productID");
        String isOrderType = object.getString("isOrderType");
        String jumpw_order_id = object.getString("jumpw_order_id");
        // Recorded before the payment begins, so it holds the product of the most recent attempt
        // whether or not that payment succeeds.
        nowPayProductId = proID;

        // A non-blank jumpw_order_id replaces gameGuid as the order SN. gameGuid "G1" with
        // jumpw_order_id "J9" gives "J9"; with "   " it trims to empty and "G1" is kept.
        if (jumpw_order_id != null && !jumpw_order_id.trim().equals("")) {
            guid = jumpw_order_id;
        }

        Map<String, Object> map = new HashMap<>();
        JPayInfo payInfo = new JPayInfo();
        payInfo.setAccountName(accountName);
        payInfo.setOrderSN(guid);
        // Exact string match: isOrderType "0" selects pay type 6, and any other value, including
        // "1" or "00", selects 0.
        if (isOrderType.equals("0")){
            payInfo.setPayType(6);
        }else{
            payInfo.setPayType(0);
        }
        // productID is passed as the product name, and the order SN is the id resolved above.
        payInfo.setProductName(proID);
        WJGameSDK.getInstance().JPay(mMainActivity, payInfo,new OnPayProcessCallBack() {

            @Override
            public void onPaySuccess() {
                //支付成功回调
                System.out.println("支付成功");
                map.put("success","success");
                // The success reply carries the session cached by the last login, not data
                // returned by the payment. Here isActivation is sent as "1" or "0" rather than as
                // a boolean.
                map.put("token",mToken);
                map.put("accountName",mAccountName);
                map.put("loginType",mLoginType);
                map.put("openId",mOpenId);
                map.put("isActivation",mIsActivation?"1":"0");
                callJs("doRecharge",map);
            }

            @Override
            public void onPayFail(int code, String error) {
                System.out.println("==============error:" + error);
                // Failure passes the SDK's code and error text through unchanged, under the same
                // "doRecharge" key.
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doRecharge",map);
            }
        });
    }

    /**
     * Validates every field before paying and collects all problems into one message, so a single
     * failed reply lists each bad field.
     */
    public static void doRechargePreOrder(JSONObject object) throws JSONException {
        String accountName = object.getString("accountName");
        boolean hasError = false;
        String errMsg = "";
        // Account names shorter than four characters are rejected: "abc" fails and "abcd" passes.
        if (accountName==null || accountName.isEmpty() || accountName.length()<4) {
            hasError = true;
            errMsg += "param accountName err. ";
        }
        String orderSN = object.getString("orderSN");
        if (orderSN==null || orderSN.isEmpty()) {
            hasError = true;
            errMsg += "param orderSN err. ";
        }
        String payChannel = object.getString("payChannel");
        if (payChannel==null || payChannel.isEmpty()) {
            hasError = true;
            errMsg += "param payChannel err. ";
        } else if (!payChannel.equalsIgnoreCase("ALIPAY")) {
            hasError = true;
            errMsg += "Unsupported payment Channel:" + payChannel;
        }
        String productName = object.getString("productName");
        if (productName==null || productName.isEmpty()) {
            hasError = true;
            errMsg += "param productName err. ";
        }
        // 构造返回体
        final String accountNameDef = accountName;
        final String payChannelDef = payChannel;
        final String orderSNDef = orderSN;
        Map<String, Object> map = new HashMap<>();
        // On validation failure it replies with code 8010 and never calls the SDK. An empty
        // orderSN plus payChannel "card" gives the error "param orderSN err. Unsupported payment
        // Channel:card".
        if (hasError) {
            map.put("success","failed");
            map.put("code",8010);
            map.put("error",errMsg);
            callJs("doRechargePreOrder",map);
        } else {
            // 正常处理
            JPayInfo payInfo = new JPayInfo();
            payInfo.setAccountName(accountName);
            payInfo.setOrderSN(orderSN);
            // Validation only lets ALIPAY through, so pay type 0 is the one set here.
            if ("ALIPAY".equalsIgnoreCase(payChannel)) {
                payInfo.setPayType(0);
            } else if ("WEPAY".equalsIgnoreCase(payChannel)) {
                payInfo.setPayType(6);
            }
            payInfo.setProductName(productName);
            // Unlike doRecharge, success echoes the request's own account, channel and order SN
            // instead of the cached login session.
            WJGameSDK.getInstance().JPay(mMainActivity, payInfo,new OnPayProcessCallBack() {
                @Override
                public void onPaySuccess() {
                    //支付成功回调
                    System.out.println("支付成功");
                    map.put("success","success");
                    map.put("accountName",accountNameDef);
                    map.put("payChannel",payChannelDef);
                    map.put("orderSN",orderSNDef);
                    callJs("doRechargePreOrder",map);
                }

                @Override
                public void onPayFail(int code, String error) {
                    System.out.println("==============error:" + error);
                    map.put("success","failed");
                    map.put("code",code);
                    map.put("error",error);
                    callJs("doRechargePreOrder",map);
                }
            });
        }
    }

    /**
     * Sends JS's token to be renewed. The input is cached in mToken first, so if the refresh
     * fails, that input token is what stays cached.
     */
    public static void refreshToken(JSONObject object) throws JSONException {
        mToken = object.getString("token");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onRefreshToken(mMainActivity, mToken, new OnRefreshTokenCallBack() {
            @Override
            public void onRefreshSuccess(String token, boolean isDiff) {
                Log.d(TAG,"==================refreshToken success");
                // On success the refreshed token replaces the cache and is returned. The SDK's
                // isDiff flag is not forwarded.
                mToken = token;
                map.put("token",token);
                map.put("success","success");
                callJs("refreshToken",map);
            }

            @Override
            public void onRefreshFail(int code, String error) {
                Log.d(TAG,"==================code:" + code + "===========error:" + error);
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("refreshToken",map);
            }
        });
    }

    /**
     * Forwards analytics events chosen by reportEventName. Three of the event types carry
     * "<:>"-separated fields. Unknown names do nothing, and no event type sends a reply.
     */
    public static void reportLog(JSONObject object) throws JSONException {
        String reportEventName = object.getString("reportEventName");
        String reportEventData = object.getString("reportEventData");
        if (reportEventName.equals("onLoginEvents")) {
            WJGameSDK.getInstance().YXLogin("" + reportEventData);
        }else if (reportEventName.equals("onCustomEvents")) {
            // "u1<:>g2<:>r3<:>7" gives uid u1, guid g2, role_id r3 and role_lv 7. With fewer than
            // four fields, indexing throws ArrayIndexOutOfBoundsException and the event is not
            // reported.
            String[] param = reportEventData.split("<:>");
            String uid = param[0];
            String guid = param[1];
            String role_id = param[2];
            String role_lv = param[3];
            JSONObject customEvent = new JSONObject();
            try {
                customEvent.put("uid", uid);
                customEvent.put("guid", guid);
                customEvent.put("role_id", role_id);
                customEvent.put("role_lv", role_lv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WJGameSDK.getInstance().eventReport("custom_event", customEvent);
        }else if(reportEventName.equals("setAccountProperty_event")) {
            String[] param = reportEventData.split("<:>");
            String param_name = param[0];
            // "level<:>1<:>30" gives param_name level, param_type 1 and param_value "30". A
            // non-numeric middle field throws NumberFormatException before anything is sent.
            int param_type = Integer.valueOf(param[1]);
            String param_value = param[2];
            JSONObject account_property_event = new JSONObject();
            try {
                account_property_event.putOpt("param_name", param_name);
                account_property_event.putOpt("param_type", param_type);
                account_property_event.putOpt("param_value", param_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WJGameSDK.getInstance().setAccountProperty(account_property_event);
        }else if(reportEventName.equals("changeAccountProperty_event")) {
            String[] param = reportEventData.split("<:>");
            String param_name = param[0];
            // Same three-field layout, but the middle field is stored as add_sub and must also be
            // an integer.
            int add_sub = Integer.valueOf(param[1]);
            String param_value = param[2];
            JSONObject change_property_event = new JSONObject();
            try {
                change_property_event.putOpt("param_name", param_name);
                change_property_event.putOpt("add_sub", add_sub);
                change_property_event.putOpt("param_value", param_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WJGameSDK.getInstance().changeAccountProperty(change_property_event);
        }
    }

    /**
     * One-tap phone login. Setting the portrait UI config before openLoginAuth makes the
     * authorisation page use that layout.
     */
    public static void doOneLogin(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        ShanYanLoginManager.getInstance().setShanYanUIConfig(QuavoDexUIConfig.getPortraitUiConfig(mMainActivity));
        //拉起一键登录授权页
        ShanYanLoginManager.getInstance().openLoginAuth(mMainActivity, new ShanYanOpenLoginAuthListener() {
            @Override
            public void onOpenLoginAuthSuccess() {
                //拉起授权页成功回调
                Log.d(TAG, "===========打开登录授权界面成功");
            }

            @Override
            public void onOpenLoginAuthFail(int code, String error) {
                //拉起授权页失败回调
                Log.d(TAG, "===========打开登录授权界面失败==code:" + code + "=====error:" + error);
                map.put("success","failed");
                map.put("state","authFail");
                callJs("doOneLogin",map);

            }
        }, new ShanYanOneKeyLoginListener() {
            @Override
            public void onLoginSuccess(String token,String accountName,boolean isActivation) {
                //点击登录成功回调
                Log.d(TAG, "===========onLoginSuccess");
                Log.d(TAG, "===========onLoginSuccess====accountName:" + accountName);
                mToken = token;
                mAccountName = accountName;
                // This listener supplies neither a login type nor an openId, so the cache records
                // "PHONE" and an empty openId.
                mLoginType = "PHONE";
                mOpenId = "";
                mIsActivation = isActivation;
                map.put("success","success");
                map.put("token",token);
                map.put("accountName",accountName);
                map.put("loginType",mLoginType);
                map.put("openId",mOpenId);
                map.put("isActivation",isActivation);
                map.put("isTestServer",isTestServer?"1":"0");
                map.put("deviceId",WJGameSDK.getInstance().getAndroidId(mMainActivity));
                callJs("doOneLogin",map);
            }

            @Override
            public void onLoginAuthClose() {
                //关闭授权页回调
                Log.d(TAG, "===========onLoginAuthClose");
                // All callbacks of one call share this single map. Keys put by an earlier
                // callback, such as code and error, are still present in any later reply.
                map.put("success","failed");
                map.put("state","authClose");
                callJs("doOneLogin",map);
            }

            @Override
            public void onOtherLoginMethods() {
                //点击其他登录方式回调
                map.put("success","failed");
                map.put("state","otherLogin");
                callJs("doOneLogin",map);
            }

            @Override
            public void onLoginFail(int code, String error) {
                //点击登录失败回调
                Log.d(TAG, "===========onLoginFail==code:" + code + "=====error:" + error);
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                map.put("state","fail");
                callJs("doOneLogin",map);
            }
        });
    }

    /**
     * Queries real-name and phone-binding status for accountName, which is cached first.
     * "checkType" must be an integer.
     */
    public static void queryRealNameStatus(JSONObject object) throws JSONException {
        mAccountName = object.getString("accountName");
        int checkType = object.getInt("checkType");
        Map<String, Object> map = new HashMap<>();

        WJGameSDK.getInstance().onGetAuthInfo(mMainActivity, mAccountName,checkType, new OnAuthInfoCallBack() {
            @Override
            public void onSuccess(int stateCode, int accountId, String phone) {
                // Caches the SDK's account id, which the "accountid" reply key (all lowercase)
                // also carries.
                mAccountId = accountId;
                String queryRealNameOKResult = "";
                // Turns known state codes into fixed description text. Any other code leaves
                // queryRealNameOKResult empty, but stateCode is always sent, so JS can decide from
                // the number.
                switch (stateCode) {
                    case 0:
                        queryRealNameOKResult = "该用户已绑定身份证，已成年";
                        break;
                    case 828:
                        queryRealNameOKResult = "该用户已绑定身份证，未成年";
                        break;
                    case 829:
                        queryRealNameOKResult = "未实名，需要实名认证身份证，会返回accountid字段";
                        break;
                    case 830:
                        queryRealNameOKResult = "有实名信息，需要绑定手机的";
                        break;
                    case 831:
                        queryRealNameOKResult = "需要同时认证身份证号码和手机号";
                        break;
                    case 832:
                        queryRealNameOKResult = "有手机的，需要绑定实名信息";
                        break;
                    case 838:
                        queryRealNameOKResult = "实名认证尚未返回结果";
                        break;
                }
                map.put("success", "success");
                map.put("stateCode",stateCode);
                map.put("accountid", accountId);
                map.put("phone", phone);
                map.put("queryRealNameOKResult", queryRealNameOKResult);
                callJs("queryRealNameStatus", map);
            }

            @Override
            public void onFailed(int code, String error) {
                map.put("success", "failed");
                map.put("code", code);
                map.put("error", error);
                callJs("queryRealNameStatus", map);
            }
        });
    }

    /**
     * Asks the SDK for an identity-verification code for accountName, which is cached before the
     * call. The reply carries only success, or the code and error.
     */
    public static void doGetIdentityVerifyCodeForRealName(JSONObject object) throws JSONException {
        mAccountName = object.getString("accountName");
        String phoneNumber = object.getString("phoneNumber");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().doGetIdentityVerifCode(mMainActivity, mAccountName,new OnVerificationCodeCallBack() {
            @Override
            public void onVerificationCodeSuccess() {
                map.put("success","success");
                callJs("doGetIdentityVerifyCodeForRealName",map);
            }

            @Override
            public void onVerificationCodeFail(int code, String error) {
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doGetIdentityVerifyCodeForRealName",map);
            }
        });
    }

    /**
     * Binds ID name and number using JS's token, account and SMS code. Success always reports
     * isActivation as the integer 1 and never reads a flag from the SDK.
     */
    public static void doBindOnlyRealName(JSONObject object) throws JSONException {
        mToken = object.getString("token");
        mAccountName = object.getString("accountName");
        String verificationCode = object.getString("verificationCode");
        String idName = object.getString("idName");
        String idNumber = object.getString("idNumber");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onRealNameAuth(mMainActivity, mToken, mAccountName, verificationCode, idName, idNumber, new OnRealNameAuthCallBack() {
            @Override
            public void onRealNameAuthSuccess() {
                map.put("success","success");
                map.put("token",mToken);
                map.put("isActivation",1);
                callJs("doBindOnlyRealName",map);
            }

            @Override
            public void onRealNameAuthFail(int code, String error) {
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doBindOnlyRealName",map);
            }
        });
    }
    /**
     * Binds a security phone with the account, phone and code. The token in the success reply is
     * whatever mToken already held, because this request does not carry one.
     */
    public static void doBindOnlySecurityMobile(JSONObject object) throws JSONException {
        mAccountName = object.getString("accountName");
        String phoneNumber = object.getString("phoneNumber");
        String verificationCode = object.getString("verificationCode");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onRealNameAuth(mMainActivity, mAccountName, phoneNumber, verificationCode, new OnRealNameAuthCallBack() {
            @Override
            public void onRealNameAuthSuccess() {
                map.put("success","success");
                map.put("token",mToken);
                map.put("isActivation",1);
                callJs("doBindOnlySecurityMobile",map);
            }

            @Override
            public void onRealNameAuthFail(int code, String error) {
                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doBindOnlySecurityMobile",map);
            }
        });
    }

    /**
     * Binds phone and identity in one call, using the seven-argument onRealNameAuth overload.
     * Token and account are cached from the request first.
     */
    public static void doBindSecurityMobileAndRealName(JSONObject object) throws JSONException {
        mToken = object.getString("token");
        mAccountName = object.getString("accountName");
        String phoneNumber = object.getString("phoneNumber");
        String verificationCode = object.getString("verificationCode");
        String idName = object.getString("idName");
        String idNumber = object.getString("idNumber");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onRealNameAuth(mMainActivity, mToken, mAccountName, phoneNumber, verificationCode, idName, idNumber, new OnRealNameAuthCallBack() {
            @Override
            public void onRealNameAuthSuccess() {

                map.put("success","success");
                map.put("token",mToken);
                map.put("isActivation",1);
                callJs("doBindSecurityMobileAndRealName",map);
            }

            @Override
            public void onRealNameAuthFail(int code, String error) {

                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doBindSecurityMobileAndRealName",map);
            }
        });
    }
    /**
     * Binds identity by numeric account id instead of account name. The accountId sent by JS
     * overwrites mAccountId before the call.
     */
    public static void doBindRealNameWithAccountId(JSONObject object) throws JSONException {
        mToken = object.getString("token");
        mAccountId = object.getInt("accountId");
        String idName = object.getString("idName");
        String idNumber = object.getString("idNumber");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onRealNameAuth(mMainActivity, mToken, mAccountId, idName, idNumber, new OnRealNameAuthCallBack() {
            @Override
            public void onRealNameAuthSuccess() {
                map.put("success","success");
                map.put("token",mToken);
                map.put("isActivation",1);
                callJs("doBindRealNameWithAccountId",map);
            }

            @Override
            public void onRealNameAuthFail(int code, String error) {

                map.put("success","failed");
                map.put("code",code);
                map.put("error",error);
                callJs("doBindRealNameWithAccountId",map);
            }
        });
    }

    /**
     * First step of binding a phone to a third-party login: requests a code for phoneNumber under
     * the given token. doBindThirdAccountByVerificationCode then completes it with that code.
     */
    public static void doRequestVerificationCodeForBindThirdAccount(JSONObject object) throws JSONException {
        mToken = object.getString("token");
        String phoneNumber = object.getString("phoneNumber");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().getThirdBindPhoneVerificationByPhone(mMainActivity, mToken, phoneNumber, new OnThirdAccountBindPhoneCallBack() {
            @Override
            public void onVerificationCodeSuccess() {
                map.put("success","success");
                map.put("token",mToken);
                map.put("phoneNumber",phoneNumber);
                callJs("doRequestVerificationCodeForBindThirdAccount",map);
            }

            @Override
            public void onVerificationCodeFail(int code, String error) {
                // Codes 3, 843 and 844 get log text explaining why the number cannot be bound: it
                // is already an account, it is bound to another third-party account, or this
                // account already has a phone. JS receives the same failed shape for every code.
                if (code == 3) {
                    Log.d(TAG,"此手机号码无法被绑定，原因是这个手机号码是一个已经存在的账号，需要先注销手机号账号。errorMSG:" + error);
                }else if(code == 843){
                    Log.d(TAG,"此手机号码无法被绑定，原因是这个手机号码绑定了其他的第三方账号，需要先解绑。errorMSG:" + error);
                }else if(code ==844){
                    Log.d(TAG,"此手机号码无法被绑定，原因是这个第三方账号已经绑定了手机号，需要先解绑。errorMSG:" + error);
                }else{
                    Log.d(TAG,"其他错误，errorMSG:" + error);
                }
                map.put("success","failed");
                map.put("token",mToken);
                map.put("phoneNumber",phoneNumber);
                map.put("code",code);
                map.put("error",error);
                callJs("doRequestVerificationCodeForBindThirdAccount",map);
            }

            // This request reports through the verification callbacks only; the query callback is
            // left empty.
            @Override
            public void onQuerySuccess(int code, String result) {

            }
        });
    }

    /**
     * First step of unbinding: requests a code for the account behind the token.
     * doUnBindThirdAccountByVerificationCode submits it.
     */
    public static void doRequestVerificationCodeForUnBindThirdAccount(JSONObject object) throws JSONException {
        mToken = object.getString("token");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().getDeleteAccountVerification(mMainActivity, mToken, new OnThirdAccountBindPhoneCallBack() {
            @Override
            public void onVerificationCodeSuccess() {
                map.put("success","success");
                map.put("token",mToken);
                callJs("doRequestVerificationCodeForUnBindThirdAccount",map);
            }

            @Override
            public void onVerificationCodeFail(int code, String error) {
                map.put("success","failed");
                map.put("token",mToken);
                map.put("code",code);
                map.put("error",error);
                callJs("doRequestVerificationCodeForUnBindThirdAccount",map);
            }

            @Override
            public void onQuerySuccess(int code, String result) {

            }
        });
    }

    /**
     * Second step of unbinding. Sends the code with the cached token, and both replies echo that
     * token.
     */
    public static void doUnBindThirdAccountByVerificationCode(JSONObject object) throws JSONException {
        mToken = object.getString("token");
        String verificationCode = object.getString("verificationCode");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onDeleteAccountByPhoneVerification(mMainActivity, mToken , verificationCode, new OnThirdAccountBindPhoneCallBack() {
            @Override
            public void onVerificationCodeSuccess() {
                map.put("success","success");
                map.put("token",mToken);
                callJs("doUnBindThirdAccountByVerificationCode",map);
            }

            @Override
            public void onVerificationCodeFail(int code, String error) {
                map.put("success","failed");
                map.put("token",mToken);
                map.put("code",code);
                map.put("error",error);
                callJs("doUnBindThirdAccountByVerificationCode",map);
            }

            @Override
            public void onQuerySuccess(int code, String result) {

            }
        });
    }

    /**
     * Second step of binding, after doRequestVerificationCodeForBindThirdAccount: submits phone
     * and code under the token.
     */
    public static void doBindThirdAccountByVerificationCode(JSONObject object) throws JSONException {
        mToken = object.getString("token");
        String phoneNumber = object.getString("phoneNumber");
        String verificationCode = object.getString("verificationCode");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onThirdBindPhoneVerification(mMainActivity, mToken, phoneNumber, verificationCode, new OnThirdAccountBindPhoneCallBack() {
            @Override
            public void onVerificationCodeSuccess() {
                map.put("success","success");
                map.put("token",mToken);
                callJs("doBindThirdAccountByVerificationCode",map);
            }

            @Override
            public void onVerificationCodeFail(int code, String error) {
                map.put("success","failed");
                map.put("token",mToken);
                map.put("code",code);
                map.put("error",error);
                callJs("doBindThirdAccountByVerificationCode",map);
            }

            @Override
            public void onQuerySuccess(int code, String result) {

            }
        });
    }

    /**
     * Looks up the phone bound to the token's account. The answer arrives through onQuerySuccess
     * as JSON text, not through the verification callbacks.
     */
    public static void getThirAccountBindPhoneNumber(JSONObject object) throws JSONException {
        mToken = object.getString("token");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().getThirdBindPhoneNumber(mMainActivity, mToken, new OnThirdAccountBindPhoneCallBack() {
            @Override
            public void onVerificationCodeSuccess() {
                map.put("success","success");
                map.put("token",mToken);
                callJs("getThirAccountBindPhoneNumber",map);
            }

            @Override
            public void onVerificationCodeFail(int code, String error) {
                map.put("success","failed");
                map.put("token",mToken);
                map.put("code",code);
                map.put("error",error);
                callJs("getThirAccountBindPhoneNumber",map);
            }

            @Override
            public void onQuerySuccess(int code, String result) {
                // If the result is not valid JSON, the RuntimeException escapes the callback and
                // no reply is sent.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                String bindphone = "";
                if (jsonObject.has("boundPhone")) {
                    try {
                        bindphone = jsonObject.getString("boundPhone");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                // {"boundPhone":"123"} gives success with bindphone "123". A missing or empty
                // boundPhone gives failed with code 6.
                if (bindphone.length() > 0)
                {
                    map.put("success","success");
                    map.put("token",mToken);
                    map.put("bindphone",bindphone);
                }else{
                    map.put("success","failed");
                    map.put("token",mToken);
                    map.put("code",6);
                    map.put("error","not fount bind");
                }
                callJs("getThirAccountBindPhoneNumber",map);
            }
        });
    }

    /**
     * Opens the URL with ACTION_VIEW in whatever app handles it. Without an activity nothing
     * happens, and no reply is sent either way.
     */
    public static void openUrlWithBrowser(JSONObject object) throws JSONException {
        String url = object.getString("url");
        Uri uri = Uri.parse(url);
        Intent intentUrl = new Intent(Intent.ACTION_VIEW, uri);
        if (mMainActivity!=null) {
            mMainActivity.startActivity(intentUrl);
        }
    }


    /**
     * Ends the whole process with status 0, so no reply is sent and nothing queued afterwards
     * runs.
     */
    public static void exitGame(JSONObject object) throws JSONException {
        System.exit(0);
    }

    /**
     * Initialises the game SDK, and on success the other native managers. The JSON argument is not
     * read.
     */
    public static void initSdk(JSONObject object) throws JSONException {

        Map<String, Object> map = new HashMap<>();

        // isTestServer selects both the service type and the SDK's debug flag, so the two always
        // agree.
        WJGameSDK.getInstance().init(mMainActivity, isTestServer?ServiceType.DEBUG : ServiceType.RELEASE, isTestServer, new InitCallBack() {
            @Override
            public void onSuccess() {
                // The success reply is queued before the managers below are initialised.
                // isInitSDKSuccess becomes true only after every one of them has returned.
                map.put("success", "success");
                callJs("initSdk", map);
                System.out.println("初始化成功");
                // DeviceInfoMgr fills static device fields that doGetIDFA and
                // doReportAdsEventsByJump read later.
                DeviceInfoMgr.getInstance().initDeviceInfoMgr(mMainActivity);
                DeviceInfoMgr.getInstance().getDeviceIds(mMainActivity.getApplicationContext());
                AdManager.initAdSdk(mMainActivity);
                QCloudVoiceRecognizerMgr.getInstance().initVoiceRecognizerSdk(mMainActivity);
                ShushuMgr.getInstance().initShushuSdk(mMainActivity);
                WXOpenMgr.getInstance().initWXOpenSDK(mMainActivity);
                DouYinOpenMgr.getInstance().initDouYinOpenSDK(mMainActivity);
                LocationInfoMgr.getInstance().initLocationInfoSdk(mMainActivity);
                AdPoolReportMgr.getInstance().initAdPoolReportMgrSdk(mMainActivity);
                YouMeVoiceMgr.getInstance().initYouMeSdk(mMainActivity);
                PushMgr.getInstance().initPushMgr(mMainActivity);
                UmengJumpMgr.getInstance().initUmengJumpMgr(mMainActivity);
                ShanYanMgr.getInstance().initMgr(mMainActivity);
                isInitSDKSuccess = true;
            }

            @Override
            public void onFail(String msg) {
                // The failure reply has no message field; msg is only printed to standard output.
                map.put("success", "failed");
                callJs("initSdk", map);
                System.out.println("initSdk初始化失败 " + msg);

            }
        });
    }

    /**
     * Thin forwards to AdManager, which must have been set up by initSdk. This bridge sends no
     * reply for either call.
     */
    public static void doLoadRewardVideoAd(JSONObject object) throws JSONException {
        AdManager.loadRewardAd();
    }

    public static void doShowRewardVideoAd(JSONObject object) throws JSONException {
        AdManager.showRewardAd();
    }

    /**
     * Recording starts through the recogniser's own permission check. No reply is sent from here.
     */
    public static void doStartRecordVoiceOneSentence(JSONObject object) throws JSONException {
        QCloudVoiceRecognizerMgr.getInstance().doCheckRecordPermission();
    }

    public static void doStopRecordVoiceOneSentence(JSONObject object) throws JSONException {
        QCloudVoiceRecognizerMgr.getInstance().stopRecord();
    }

    /**
     * Shares through WXOpenMgr. WXScene "WXSceneSession" maps to 0, "WXSceneTimeline" to 1 and
     * "WXSceneFavorite" to 2, and any other value stays 0. An unknown shareAct does nothing and
     * sends no reply.
     */
    public static void doWXShare(JSONObject object) throws JSONException {
        String shareAct = object.getString("shareAct");
        int scene = 0;
        String WXScene = object.getString("WXScene");
        if (WXScene.equals("WXSceneSession")){
            scene = 0;
        }else if(WXScene.equals("WXSceneTimeline")){
            scene = 1;
        }else if(WXScene.equals("WXSceneFavorite")){
            scene = 2;
        }
        // Each share action reads only its own keys, so shareText needs "text" but no image URLs.
        // A missing key for the chosen action throws.
        if (shareAct.equals("shareText")) {
            String text = object.getString("text");
            WXOpenMgr.getInstance().shareWXText(text, scene);
        }else if (shareAct.equals("shareImg")) {
            String shareImgUrl = object.getString("shareImgUrl");
            String shareThumbImgUrl = object.getString("shareThumbImgUrl");
            WXOpenMgr.getInstance().shareWXImageData(shareImgUrl, shareThumbImgUrl, scene);
        }else if (shareAct.equals("shareLinkURL")) {
            String linkURL = object.getString("linkURL");
            String linkTagName = object.getString("linkTagName");
            String linkTitle = object.getString("linkTitle");
            String linkDescription = object.getString("linkDescription");
            String shareThumbImgUrl = object.getString("shareThumbImgUrl");
            WXOpenMgr.getInstance().shareWXLinkURL(linkURL, linkTagName, linkTitle, linkDescription, shareThumbImgUrl, scene);
        }else if (shareAct.equals("shareVideoURL")) {
            String videoURL = object.getString("videoURL");
            String videoLowBandUrl = object.getString("videoLowBandUrl");
            String videoTitle = object.getString("videoTitle");
            String videoDescription = object.getString("videoDescription");
            String shareThumbImgUrl = object.getString("shareThumbImgUrl");
            WXOpenMgr.getInstance().shareVideoURL(videoURL, videoLowBandUrl, videoTitle, videoDescription, shareThumbImgUrl, scene);
        }else if (shareAct.equals("shareMiniProgram")) {
            String miniProgramType = object.getString("miniProgramType");
            String shareThumbImgUrl = object.getString("shareThumbImgUrl");
            String shareHDImgUrl = object.getString("shareHDImgUrl");
            String webURL = object.getString("webURL");
            String brandUserName = object.getString("brandUserName");
            String brandPath = object.getString("brandPath");
            String miniProgramTitle = object.getString("miniProgramTitle");
            String miniProgramDesc = object.getString("miniProgramDesc");
            // Release maps to 0, Test to 1 and Preview to 2. An unrecognised miniProgramType stays
            // 0. The scene chosen above is not used by this action.
            int devel = 0;
            if (miniProgramType.equals("WXMiniProgramTypeRelease")){
                devel = 0;
            }else if(miniProgramType.equals("WXMiniProgramTypeTest")){
                devel = 1;
            }else if(miniProgramType.equals("WXMiniProgramTypePreview")){
                devel = 2;
            }
            WXOpenMgr.getInstance().shareMiniProgram(devel, shareThumbImgUrl, shareHDImgUrl, webURL, brandUserName, brandPath, miniProgramTitle, miniProgramDesc);
        }
    }

    /**
     * sceneValue arrives as text and is parsed to int: "1" becomes 1, and "abc" throws
     * NumberFormatException before WXOpenMgr is called.
     */
    public static void doWXSubscription(JSONObject object) throws JSONException {

        String sceneValue = object.getString("sceneValue");
        String templateId = object.getString("templateId");
        int scene = Integer.valueOf(sceneValue);
        WXOpenMgr.getInstance().wxSubscription(scene, templateId);
    }

    /**
     * Passes corpId and the customer-service URL unchanged to WXOpenMgr. No reply is sent.
     */
    public static void doWXOpenCustomerService(JSONObject object) throws JSONException {
        String corpId = object.getString("corpId");
        String customerServiceUrl = object.getString("customerServiceUrl");
        WXOpenMgr.getInstance().wxOpenCustomerService(corpId, customerServiceUrl);
    }

    /**
     * "shareEasyDataDouYin" needs no other keys. "shareDataDouYin" needs all six of its keys. Any
     * other action does nothing.
     */
    public static void doDouYinShare(JSONObject object) throws JSONException {
        String douYinShareAct = object.getString("douYinShareAct");
        if (douYinShareAct.equals("shareEasyDataDouYin")) {
            DouYinOpenMgr.getInstance().shareEasyDataDouYin();
        }else if (douYinShareAct.equals("shareDataDouYin")) {
            String isPublishStory = object.getString("isPublishStory");
            String shareID = object.getString("shareID");
            String miniProgramAppID = object.getString("miniProgramAppID");
            String miniProgramTitle = object.getString("miniProgramTitle");
            String miniProgramDesc = object.getString("miniProgramDesc");
            String miniProgramPageURL = object.getString("miniProgramPageURL");
            // Only the exact string "0" turns publishing off; "false" or "no" leave it true.
            boolean isPublishStoryBool = true;
            if (isPublishStory.equals("0")) {
                isPublishStoryBool = false;
            }
            DouYinOpenMgr.getInstance().shareDataDouYin(isPublishStoryBool, shareID, miniProgramTitle, miniProgramAppID, miniProgramDesc, miniProgramPageURL);
        }
    }

    /**
     * Every key is optional and every exception is caught here, so callJava never sees an error
     * from this handler. It sends no reply.
     */
    public static void doGetPlayerInfo(JSONObject object) throws JSONException {
        try {
            if (object.has("cusLoginType")) {
                String cusLoginType = object.getString("cusLoginType");
            }
            // A non-empty AccountID becomes the push alias, and an empty one is skipped.
            if (object.has("AccountID")) {
                String AccountID = object.getString("AccountID");
                if (AccountID != null && !AccountID.equals("")) {
                    PushMgr.getInstance().setAlias(AccountID);
                }
            }
            if (object.has("userID")) {
                String userID = object.getString("userID");
                if (userID != null && !userID.equals("")) {
                    ShushuMgr.getInstance().shushuBind(userID);
                }
            }
        }catch (Exception e) {
            System.out.println("doGetPlayerInfo err = " + e.toString());
        }
    }

    public static void doLocationInfo(JSONObject object) throws JSONException {
        LocationInfoMgr.getInstance().getLocation();
    }

    /**
     * Reads the version from the activity and sends it as a string rather than a JSON number.
     */
    public static void getPackageVersion(JSONObject object) throws JSONException {
        long version = mMainActivity.getPackageVersion();
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("version", String.valueOf(version));
        callJs("getPackageVersion", map);
    }

    /**
     * The three join handlers take the same userID and roomID and differ only in the YouMeVoiceMgr
     * mode they enter. None of them replies.
     */
    public static void doJoinYouMeAnchorMode(JSONObject object) throws JSONException {
        String userID = object.getString("userID");
        String roomID = object.getString("roomID");
        YouMeVoiceMgr.getInstance().joinYouMeAnchorMode(userID, roomID);

    }

    public static void doJoinYouMeListenAnchorMode(JSONObject object) throws JSONException {
        String userID = object.getString("userID");
        String roomID = object.getString("roomID");
        YouMeVoiceMgr.getInstance().joinYouMeListenAnchorMode(userID, roomID);

    }

    public static void doJoinYouMeNormalRoomMode(JSONObject object) throws JSONException {
        String userID = object.getString("userID");
        String roomID = object.getString("roomID");
        YouMeVoiceMgr.getInstance().joinYouMeNormalRoomMode(userID, roomID);

    }

    public static void  doLeaveYouMeChannelAll(JSONObject object) throws JSONException {
        YouMeVoiceMgr.getInstance().leaveYouMeChannelAll();

    }

    /**
     * The YouMe switch setters share one convention: "1" means on and any other text means off.
     * Each result is forwarded without a reply.
     */
    public static void doSetYouMeHeadsetMonitorMicOn(JSONObject object) throws JSONException {
        String isOnStr = object.getString("isOn");
        boolean isOn = isOnStr.equals("1");
        YouMeVoiceMgr.getInstance().setYouMeHeadsetMonitorMicOn(isOn);
    }

    public static void doSetYouMeVadCallbackEnabled(JSONObject object) throws JSONException {
        String isOnStr = object.getString("isOn");
        boolean isOn = isOnStr.equals("1");
        YouMeVoiceMgr.getInstance().setYouMeVadCallbackEnabled(isOn);
    }

    /**
     * Parsed with no fallback, unlike volume: "abc" throws NumberFormatException and the callback
     * level is not set.
     */
    public static void doSetYouMeMicLevelCallback(JSONObject object) throws JSONException {
        String maxLevelStr = object.getString("maxLevel");
        int maxLevel = Integer.parseInt(maxLevelStr);
        YouMeVoiceMgr.getInstance().setYouMeMicLevelCallback(maxLevel);
    }

    public static void doSetYouMeMicrophoneOn(JSONObject object) throws JSONException {
        String isOnStr = object.getString("isOn");
        boolean isOn = isOnStr.equals("1");
        YouMeVoiceMgr.getInstance().setYouMeMicrophoneOn(isOn);
    }

    /**
     * Returns the microphone state as "1" or "0" text, the same convention the setters accept.
     */
    public static void doGetIsYouMeMicrophoneOn(JSONObject object) throws JSONException {
        boolean isOn = YouMeVoiceMgr.getInstance().getIsYouMeMicrophoneOn();
        String isYouMeMicrophoneOn = isOn ? "1" : "0";
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("isYouMeMicrophoneOn", isYouMeMicrophoneOn);
        callJs("doGetIsYouMeMicrophoneOn", map);
    }

    public static void doSetYouMeSpeakerOn(JSONObject object) throws JSONException {
        String isOnStr = object.getString("isOn");
        boolean isOn = isOnStr.equals("1");
        YouMeVoiceMgr.getInstance().setYouMeSpeakerOn(isOn);
    }

    public static void doGetIsYouMeSpeakerOn(JSONObject object) throws JSONException {
        boolean isOn = YouMeVoiceMgr.getInstance().getIsYouMeSpeakerOn();
        String isYouMeSpeakerOn = isOn ? "1" : "0";
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("isYouMeSpeakerOn", isYouMeSpeakerOn);
        callJs("doGetIsYouMeSpeakerOn", map);
    }

    public static void doSetYouMeVolume(JSONObject object) throws JSONException {
        String volumeStr = object.getString("volume");
        // Falls back to 70 on bad input: "abc" or "" both set volume 70, while "40" sets 40.
        int volumeInt = 70;
        try {
            volumeInt = Integer.valueOf(volumeStr);
        }catch (Exception e) {
        }
        YouMeVoiceMgr.getInstance().setYouMeVolume(volumeInt);
    }

    /**
     * Reports volume as a string by concatenation, so 40 is sent as "40".
     */
    public static void doGetYouMeVolume(JSONObject object) throws JSONException {
        int volume = YouMeVoiceMgr.getInstance().getYouMeVolume();
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("volume", "" + volume);
        callJs("doGetYouMeVolume", map);
    }

    /**
     * Mutes or unmutes one user's microphone; "1" mutes and anything else unmutes.
     */
    public static void doSetYouMeOtherMicMute(JSONObject object) throws JSONException {
        String userID = object.getString("userID");
        String muteStr = object.getString("mute");
        boolean mute = muteStr.equals("1");
        YouMeVoiceMgr.getInstance().setYouMeOtherMicMute(userID, mute);
    }

    public static void doSetYouMeOtherSpeakerMute(JSONObject object) throws JSONException {
        String userID = object.getString("userID");
        String muteStr = object.getString("mute");
        boolean mute = muteStr.equals("1");
        YouMeVoiceMgr.getInstance().setYouMeOtherSpeakerMute(userID, mute);
    }

    public static void doSetYouMeListenOtherVoice(JSONObject object) throws JSONException {
        String userID = object.getString("userID");
        String isOnStr = object.getString("isOn");
        boolean isOn = isOnStr.equals("1");
        YouMeVoiceMgr.getInstance().setYouMeListenOtherVoice(userID, isOn);
    }

    /**
     * maxCount falls back to -1 when it is not an integer, so "abc" sends -1. notifyMemChange is
     * true only for "1".
     */
    public static void doGetYouMeChannelUserList(JSONObject object) throws JSONException {
        String roomID = object.getString("roomID");
        String maxCountStr = object.getString("maxCount");
        String notifyMemChangeStr = object.getString("notifyMemChange");
        int maxCountInt = -1;
        try {
            maxCountInt = Integer.valueOf(maxCountStr);
        }catch (Exception e) {
        }
        boolean notifyMemChange = notifyMemChangeStr.equals("1");
        YouMeVoiceMgr.getInstance().getYouMeChannelUserList(roomID, maxCountInt, notifyMemChange);
    }

    /**
     * Reads DeviceInfoMgr's OAID static at call time and returns it under the key "idfa". It does
     * not wait for that field to be filled.
     */
    public static void doGetIDFA(JSONObject object) throws JSONException {
        String idfaStr = DeviceInfoMgr.DEVICE_OAID;
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("idfa", idfaStr);
        callJs("doGetIDFA", map);
    }

    //ads
    public static void doOceanengineCallback(JSONObject object) throws JSONException {
        String oceanengineStr = object.getString("callbackStr");
        String eventTypeStr = object.getString("eventTypeStr");
        String idfa = object.getString("idfa");
        String muid = object.getString("muid");
        String caid1 = object.getString("caid1");
    }

    /**
     * Every field must be present. The numeric ones are parsed with Integer.valueOf, so a value
     * above 2147483647 or any non-integer text throws NumberFormatException and nothing is sent.
     */
    public static void doTaptapDeepCallback(JSONObject object) throws JSONException {
        String trackID = object.getString("trackID");
        String projectID = object.getString("projectID");
        String eventType = object.getString("eventType");
        String eventTimestamp = object.getString("eventTimestamp");
        String amount = object.getString("amount");
        String androidID = object.getString("androidID");
        String oaid = object.getString("oaid");
        String ipv4 = object.getString("ipv4");
        String ipv6 = object.getString("ipv6");
        String ua = object.getString("ua");
        String deviceModel = object.getString("deviceModel");
        String deviceBrand = object.getString("deviceBrand");
        String osVersion = object.getString("osVersion");
        String replenish = object.getString("replenish");
        // An empty replenish is treated as "0", so it parses as 0 instead of throwing.
        if (replenish.equals("")) {
            replenish = "0";
        }

        int projectIntID = Integer.valueOf(projectID);
        int eventTypeIntID = Integer.valueOf(eventType);
        int eventTimestampIntID = Integer.valueOf(eventTimestamp);
        int amountIntID = Integer.valueOf(amount);
        int replenishIntID = Integer.valueOf(replenish);
        AdPoolReportMgr.getInstance().sendTapTapDeepCallbackRequest(trackID, projectIntID, eventTypeIntID, eventTimestampIntID, amountIntID, androidID, oaid, ipv4, ipv6, ua, deviceModel, deviceBrand, osVersion, replenishIntID);

    }

    /**
     * Forward the account id to AdPoolReportMgr with no checks and no reply.
     */
    public static void doReportTrackingioRegNew(JSONObject object) throws JSONException {
        String accountId = object.getString("accountId");
        AdPoolReportMgr.getInstance().reportTrackingioRegNew(accountId);
    }

    public static void doReportTrackingioLogin(JSONObject object) throws JSONException {
        String accountId = object.getString("accountId");
        AdPoolReportMgr.getInstance().reportTrackingioLogin(accountId);
    }

    /**
     * The amount falls back to 0 on bad input: "12.5" sends 12.5f, and "abc" sends 0 while the
     * other fields still go out.
     */
    public static void doReportTrackingioPayment(JSONObject object) throws JSONException {
        String transactionId = object.getString("transactionId");
        String paymentType = object.getString("paymentType");
        String currencyType = object.getString("currencyType");
        String currencyAmount = object.getString("currencyAmount");
        float currencyAmountFloat = 0;
        try {
            currencyAmountFloat = Float.valueOf(currencyAmount);
        }catch (Exception e) {

        }

        AdPoolReportMgr.getInstance().reportTrackingioPayment(transactionId, paymentType, currencyType, currencyAmountFloat);
    }

    /**
     * Requires all ten keys "param1" through "param10", even empty ones. One missing key throws
     * before anything is reported.
     */
    public static void doReportTrackingioEvent(JSONObject object) throws JSONException {
        String eventName = object.getString("eventName");
        Map<String, String> parameters  = new HashMap<>();
        for (int i=1; i<11; i++) {
            String paramKey = "param" + i;
            String param = object.getString(paramKey);
            parameters.put(paramKey, param);
        }
        AdPoolReportMgr.getInstance().reportTrackingioEvent(eventName, parameters);
    }

    /**
     * Both values are parsed in one try. If eventType fails, pay_amount stays 0 too; with
     * eventType "2" and pay_amount "x", it sends 2 and 0.
     */
    public static void doReportAdsEventsByJump(JSONObject object) throws JSONException {
        String eventType = object.getString("eventType");
        String payAmount = object.getString("pay_amount");
        int eventTypeInt = 0;
        int pay_amount = 0;
        try {
            eventTypeInt = Integer.valueOf(eventType);
            pay_amount = Integer.valueOf(payAmount);
        }catch (Exception e) {

        }

        // Device identifiers come from DeviceInfoMgr's statics as they are at call time.
        AdPoolReportMgr.getInstance().reportAdsEventsByJump(eventTypeInt, pay_amount, DeviceInfoMgr.DEVICE_IMEI, DeviceInfoMgr.DEVICE_OAID, DeviceInfoMgr.DEVICE_CAID);
    }

    //user permission
    public static final int REQUEST_CODE_PHOTO_LIBRARY = 1008;
    public static final int REQUEST_CODE_MICROPHONE = 1009;
    public static final int REQUEST_CODE_CAMERA = 1010;
    public static int REQUEST_CODE_EXTERNAL_STORAGE = 1006;
    public static int REQUEST_CODE_PHONE_STATE = 1007;


    /**
     * Replies only when both storage permissions are already granted. Otherwise it shows the
     * system request, and the result reaches the activity under REQUEST_CODE_EXTERNAL_STORAGE, not
     * as a reply here.
     */
    public static void doStoragePermission(JSONObject object) throws JSONException {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mMainActivity, perms)) {
            //已经有权限
            Map<String, Object> map = new HashMap<>();
            map.put("success", "success");
            callJs("doStoragePermission", map);
        } else {
            //没有权限，申请权限
            EasyPermissions.requestPermissions(mMainActivity, "需要存储权限", REQUEST_CODE_EXTERNAL_STORAGE, perms);
        }
    }

    /**
     * Same pattern as doStoragePermission, for phone state, using REQUEST_CODE_PHONE_STATE.
     */
    public static void doReadPhoneStatePermission(JSONObject object) throws JSONException {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(mMainActivity, perms)) {
            //已经有权限
            Map<String, Object> map = new HashMap<>();
            map.put("success", "success");
            callJs("doReadPhoneStatePermission", map);
        } else {
            //没有权限，申请权限
            EasyPermissions.requestPermissions(mMainActivity, "需要读取设备状态", REQUEST_CODE_PHONE_STATE, perms);
        }
    }


    /**
     * Opens the camera only when storage and camera permissions are all granted. An IOException
     * from openCamera is printed and no reply is sent.
     */
    public static void doTakePhoto(JSONObject object) throws JSONException {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(mMainActivity, perms)) {
            //已经有权限
            try {
                mMainActivity.openCamera();
            } catch (IOException e) {
                System.out.println("camero err " + e.toString());
            }
        } else {
            //没有权限，申请权限
            EasyPermissions.requestPermissions(mMainActivity, "需要读取设备状态", REQUEST_CODE_CAMERA, perms);
        }
    }

    /**
     * Opens the photo library when storage permissions are held; otherwise it requests them under
     * the photo-library code.
     */
    public static void doChoosePhoto(JSONObject object) throws JSONException {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mMainActivity, perms)) {
            //已经有权限
            mMainActivity.openPhotoLibrary();
        } else {
            //没有权限，申请权限
            EasyPermissions.requestPermissions(mMainActivity, "需要访问相册权限", REQUEST_CODE_PHOTO_LIBRARY, perms);
        }
    }

    /**
     * Reports permissionStatus "1" when granted and "2" when not. When the channel string is
     * "huawei", storage permissions are required as well.
     */
    public static void doCheckRecordVoicePermission(JSONObject object) throws JSONException {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if ("huawei".equals(mMainActivity.getString(R.string.polyplay_channel_info))) {
            perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        }
        if (EasyPermissions.hasPermissions(mMainActivity, perms)) {
            //已经有权限
            Map<String, Object> map = new HashMap<>();
            map.put("success", "success");
            map.put("permissionStatus", "1");
            callJs("doCheckRecordVoicePermission", map);
        } else {
            // The "2" reply is queued before "req" is read, so JS hears the status even when "req"
            // is missing and then throws.
            Map<String, Object> map = new HashMap<>();
            map.put("success", "success");
            map.put("permissionStatus", "2");
            callJs("doCheckRecordVoicePermission", map);
            String req = object.getString("req");
            // req "0" means check only: JS gets the status without a system prompt. Any other
            // value goes on to request the permission.
            if ("0".equals(req)) {
                return;
            }
            //没有权限，申请权限
            EasyPermissions.requestPermissions(mMainActivity, "需要开启麦克风访问权限", REQUEST_CODE_MICROPHONE, perms);
        }
    }

    /**
     * Same check-then-maybe-request flow as doCheckRecordVoicePermission, for the camera, using
     * the shared camera request code.
     */
    public static void doCheckTakePhotoPermission(JSONObject object) throws JSONException {
        String[] perms = {Manifest.permission.CAMERA};
        if ("huawei".equals(mMainActivity.getString(R.string.polyplay_channel_info))) {
            perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        }
        if (EasyPermissions.hasPermissions(mMainActivity, perms)) {
            //已经有权限
            Map<String, Object> map = new HashMap<>();
            map.put("success", "success");
            map.put("permissionStatus", "1");
            callJs("doCheckTakePhotoPermission", map);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("success", "success");
            map.put("permissionStatus", "2");
            callJs("doCheckTakePhotoPermission", map);
            String req = object.getString("req");
            if ("0".equals(req)) {
                return;
            }
            //没有权限，申请权限
            EasyPermissions.requestPermissions(mMainActivity, "需要开启照相机访问权限", REQUEST_CODE_CAMERA, perms);
        }
    }

    /**
     * Same flow for the photo library. Outside the "huawei" channel the permission list is empty.
     */
    public static void doCheckPhotoLibraryPermission(JSONObject object) throws JSONException {
        String[] perms = {};
        if ("huawei".equals(mMainActivity.getString(R.string.polyplay_channel_info))) {
            perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(mMainActivity, perms)) {
            //已经有权限
            Map<String, Object> map = new HashMap<>();
            map.put("success", "success");
            map.put("permissionStatus", "1");
            callJs("doCheckPhotoLibraryPermission", map);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("success", "success");
            map.put("permissionStatus", "2");
            callJs("doCheckPhotoLibraryPermission", map);
            String req = object.getString("req");
            if ("0".equals(req)) {
                return;
            }
            //没有权限，申请权限
            EasyPermissions.requestPermissions(mMainActivity, "需要开启相册访问权限", REQUEST_CODE_PHOTO_LIBRARY, perms);
        }
    }

    /**
     * Opens the system app-details settings screen for this package, so the user can change denied
     * permissions. No reply is sent.
     */
    public static void doGotoPermissionSetting(JSONObject object) throws JSONException {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mMainActivity.getPackageName(), null);
        intent.setData(uri);
        mMainActivity.startActivity(intent);
    }

    /**
     * Decodes base64 image data, writes it as JPEG into the app's external pictures directory,
     * then registers it with the shared image store.
     */
    public static void doSavePicToPhotoLibrary(JSONObject object) throws JSONException {
        String base64Str = object.getString("base64");
        byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        String dirPath = mMainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        // The fixed name means each save overwrites the previous file in the app directory.
        String filePath = dirPath + "/" + "image.jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // Quality 100 keeps maximum JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            // Flushing and closing before insertImage makes sure the file at filePath is complete
            // when the media store reads it.
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                } catch(IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        String success = "success";
        try {
            // insertImage reads the file at filePath and adds it to the shared image collection.
            // If it cannot find the file, the user sees a failure toast and JS receives success
            // "fail".
            MediaStore.Images.Media.insertImage(mMainActivity.getContentResolver(), filePath, "image.jpg", null);
            Toast.makeText(mMainActivity, "保存成功，请您到 相册/图库 中查看", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            Toast.makeText(mMainActivity, "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            success = "fail";
        }

        Map<String, Object> map = new HashMap<>();
        map.put("success", success);
        callJs("doSavePicToPhotoLibrary", map);
    }

    /**
     * Returns the stored "wxMsgFrom" value, or "" when nothing has been saved under that key.
     */
    public static void doGetMsgFromWXMsg(JSONObject object) throws JSONException {
        SharedPreferences wxMsgStore = mMainActivity.getSharedPreferences("wxMsgStore", Context.MODE_PRIVATE);
        String wxMsgFrom = wxMsgStore.getString("wxMsgFrom","");
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("wxMsgFrom", wxMsgFrom);
        callJs("doGetMsgFromWXMsg", map);
    }

    /**
     * Only "landscape" selects landscape; any other value, including a missing orientation,
     * selects portrait. The reply is sent in both cases.
     */
    public static void doSetDeviceOrientation(JSONObject object) throws JSONException {
        String orientation = object.getString("orientation");
        if ("landscape".equals(orientation)) {
            mMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        callJs("doSetDeviceOrientation", map);
    }

    /**
     * Launches a scan with the custom SmallCaptureActivity on camera 0. The scan result goes to
     * the activity's onActivityResult, so nothing is returned here.
     */
    public static void doScanQRCode(JSONObject object) throws JSONException {
        IntentIntegrator intentIntegrator = new IntentIntegrator(mMainActivity);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        intentIntegrator.setPrompt("");
        intentIntegrator.setCameraId(0);
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.addExtra("SCAN_TYPE", 2);
        intentIntegrator.setCaptureActivity(SmallCaptureActivity.class);
        intentIntegrator.initiateScan();
    }

    /**
     * First step of changing the account phone: requests a code for the new number under the
     * current token. updatePhoneVerification comes next.
     */
    public static void getUpdateVerifyCode(JSONObject object) throws JSONException {
       String phoneNumber = object.getString("phoneNumber");
       String token = object.getString("token");
       Map<String, Object> map = new HashMap<>();
       WJGameSDK.getInstance().getUpdatePhoneVerificationCode(mMainActivity,token,phoneNumber, new OnVerificationCodeCallBack() {
           @Override
           public void onVerificationCodeSuccess() {
               Log.d(TAG,"==================获取验证码成功");
               map.put("success","success");
               map.put("phoneNumber",phoneNumber);
               map.put("token",token);
               callJs("getUpdateVerifyCode",map);
           }

           @Override
           public void onVerificationCodeFail(int code, String error) {
               Log.d(TAG,"==================code:" + code + "===========error:" + error);
               map.put("success","failed");
               map.put("phoneNumber",phoneNumber);
               map.put("token",token);
               map.put("code",code);
               map.put("error",error);
               callJs("getUpdateVerifyCode",map);
           }
       });
    }

    /**
     * Second step: verifies the code and returns tempToken, account and ciphertext.
     * updatePhoneAccount needs that tempToken.
     */
    public static  void updatePhoneVerification(JSONObject object) throws JSONException {
        String phoneNumber = object.getString("phoneNumber");
        String token = object.getString("token");
        String verificationCode = object.getString("verificationCode");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onUpdatePhoneVerification(mMainActivity,token,phoneNumber,verificationCode, new OnUpdatePhoneVerificationCallBack() {
            @Override
            public void onVerificationSuccess(String tempToken, int account, String ciphertext) {
                map.put("success","success");
                map.put("phoneNumber",phoneNumber);
                map.put("tempToken",tempToken);
                map.put("token",token);
                map.put("account",account);
                map.put("ciphertext",ciphertext);
                map.put("isTestServer",isTestServer?"1":"0");
                map.put("deviceId",WJGameSDK.getInstance().getAndroidId(mMainActivity));
                callJs("updatePhoneVerification",map);
            }

            @Override
            public void onVerificationFail(int code, String error) {
                Log.d(TAG,"==================code:" + code + "===========error:" + error);
                map.put("success","failed");
                map.put("phoneNumber",phoneNumber);
                map.put("token",token);
                map.put("code",code);
                map.put("error",error);
                callJs("updatePhoneVerification",map);
            }

        });
    }

    /**
     * Final step: applies the new phone using tempToken. The new accessToken is only returned to
     * JS; mToken is left as it was.
     */
    public static void updatePhoneAccount(JSONObject object) throws JSONException {
        String phoneNumber = object.getString("phoneNumber");
        String token = object.getString("token");
        String tempToken = object.getString("tempToken");
        Map<String, Object> map = new HashMap<>();
        WJGameSDK.getInstance().onUpdatePhoneAccount(mMainActivity,token,phoneNumber,tempToken, new OnUpdatePhoneAccountCallBack() {
            @Override
            public void onUpdatePhoneAccountSuccess(String accessToken) {
                map.put("success","success");
                map.put("phoneNumber",phoneNumber);
                map.put("accessToken",accessToken);
                callJs("updatePhoneAccount",map);
            }

            @Override
            public void onUpdatePhoneAccountFail(int code, String error) {
                Log.d(TAG,"==================code:" + code + "===========error:" + error);
                map.put("success","failed");
                map.put("phoneNumber",phoneNumber);
                map.put("token",token);
                map.put("code",code);
                map.put("error",error);
                callJs("updatePhoneAccount",map);
            }
        });
    }

    /**
     * "1" registers the keyboard-height listener and any other value unregisters it. Success is
     * reported either way.
     */
    public static void doKeyBoard(JSONObject object) throws JSONException {
        String open = object.getString("open");
        if ("1".equals(open)) {
            KeyboardUtil.getInstance().registerKeyboardHeightListener();
        } else {
            KeyboardUtil.getInstance().unregisterKeyboardHeightListener();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        callJs("doKeyBoard", map);
    }

    /**
     * Window flags have to be changed on the UI thread, hence runOnUiThread. The reply is posted
     * separately to the main thread and does not wait for the change.
     */
    public static void doStatusBar(JSONObject object) throws JSONException {
        String open = object.getString("open");
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View decorView = mMainActivity.getWindow().getDecorView();
                // "1" clears the translucent flags and lays content out behind transparent bars.
                // Any other value hides status and navigation bars in immersive full screen.
                if ("1".equals(open)) {
                    //设置
                    mMainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    mMainActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                } else {
                    //隐藏状态栏
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        callJs("doStatusBar", map);
    }

    /**
     * Returns the NFC values MainActivity's static fields hold at call time. It does not wait for
     * a tag to be read.
     */
    public static void doGetNFCTagID(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("nfcURL", MainActivity.nfcURL);
        map.put("nfcTagID", MainActivity.nfcTagID);
        map.put("nfcSerialID", MainActivity.nfcSerialID);
        callJs("doGetNFCTagID", map);
    }

    /**
     * Scans the decor view's children for one whose id entry name is "navigationBarBackground".
     * Only when that view exists does it read the system "navigation_bar_height" dimension;
     * otherwise the height stays 0.
     */
    public static void doGetNavBarHeight(JSONObject object) throws JSONException {
        int h = 0;
        ViewGroup decorView = (ViewGroup) mMainActivity.getWindow().getDecorView();
        if (decorView != null) {
            for (int i = 0; i < decorView.getChildCount(); ++i) {
                decorView.getChildAt(i).getContext().getPackageName();
                if (decorView.getChildAt(i).getId() != View.NO_ID) {
                    String resourceEntryName = mMainActivity.getResources().getResourceEntryName(decorView.getChildAt(i).getId());
                    if ("navigationBarBackground".equals(resourceEntryName)) {
                        Resources resources = mMainActivity.getResources();
                        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            h = resources.getDimensionPixelSize(resourceId);
                        }
                    }
                }
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("height", h);
        callJs("doGetNavBarHeight", map);
    }

    /**
     * Echoes the integer keyCode back to JS through the normal reply path and touches no hardware.
     */
    public static void doSerialPortKey(JSONObject object) throws JSONException {
        int code = object.getInt("keyCode");
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("keyCode", code);
        callJs("doSerialPortKey", map);
    }

    /**
     * sellId must be integer text: "5" calls toSell(5), and "x" throws NumberFormatException
     * before any reply.
     */
    public static void doSerialPortSell(JSONObject object) throws JSONException {
        String sellId = object.getString("sellId");
        if (sellId != null) {
            SerialPortMgr.getInstance().toSell(Integer.parseInt(sellId));
        }
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("sellId", sellId);
        callJs("doSerialPortSell", map);
    }

    /**
     * Status 2 means StepMgr already has permission, and 1 means it does not.
     */
    public static void doGetHealthAuthorizationStatus(JSONObject object) throws JSONException {
        boolean has = StepMgr.getInstance().hasPermissions();
        int status = 1;
        if (has) {
            status = 2;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("status", status);
        callJs("doGetHealthAuthorizationStatus", map);
    }

    /**
     * Only starts the permission request; JS has to poll doGetHealthAuthorizationStatus for the
     * outcome.
     */
    public static void doRequestHealthAuthorization(JSONObject object) throws JSONException {
        StepMgr.getInstance().reqPermissions();
    }

    public static void doStartCountStep(JSONObject object) throws JSONException {
        StepMgr.getInstance().startService();
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        callJs("doStartCountStep", map);
    }

    /**
     * Stops the step service first, then reports StepMgr's current count as a string.
     */
    public static void doEndCountStep(JSONObject object) throws JSONException {
        StepMgr.getInstance().stopService();
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("totalSteps", "" + StepMgr.getInstance().currStepCount);
        callJs("doEndCountStep", map);
    }

    /**
     * Reports the running count without stopping the service.
     */
    public static void doCountStep(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("totalSteps", "" + StepMgr.getInstance().currStepCount);
        callJs("doCountStep", map);
    }

    /**
     * Reads ANDROID_ID straight from the platform's Settings.Secure rather than through the SDK.
     */
    public static void doGetSerialNumber(JSONObject object) throws JSONException {
        String serial = Settings.Secure.getString(mMainActivity.getContentResolver(),Settings.Secure.ANDROID_ID);
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("serial", serial);
        callJs("doGetSerialNumber", map);
    }

    /**
     * Stopping before starting means a beacon service that is already running is restarted with
     * the new uuid and region name. Stopping a service that is not running does nothing.
     */
    public static void doStartIBeacon(JSONObject object) throws JSONException {
        String uuid = object.getString("uuid");
        String beaconRegionName = object.getString("beaconRegionName");
        Intent intent = new Intent(mMainActivity, BeaconService.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("beaconRegionName", beaconRegionName);
        mMainActivity.stopService(intent);
        mMainActivity.startService(intent);
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        callJs("doStartIBeacon", map);
    }

    public static void doAppleLogin(JSONObject object) throws JSONException {

    }

    /**
     * Single entry point from JavaScript. jsonStr must parse as a JSON object, and methodName must
     * match a public static handler taking exactly one JSONObject.
     */
    public static void callJava(String methodName, String jsonStr) {
        curCallMethodName = methodName;
        Log.i("JSBridge_callJava", "methodName_"+methodName);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // getMethod finds only public methods with that exact parameter type. hideSplash or
            // setTips therefore cannot be reached this way and end in NoSuchMethodException. The
            // null target works because every handler is static.
            JSBridge.class.getMethod(methodName, JSONObject.class).invoke(null, jsonObj);
        } catch(NoSuchMethodException e) {
            Log.e("JSBridge_callJava", "methodName_"+methodName, e);
            Map<String, Object> map = new HashMap<>();
            map.put("success", "fail");
            map.put("msg", "NoSuchMethod");
            // The only dispatch failure reported to JS. It uses success "fail", where handlers use
            // "failed".
            callJs(methodName, map);
        } catch (JSONException e) {
            Log.e("JSBridge_callJava", "methodName_"+methodName, e);
        } catch (InvocationTargetException e) {
            Log.e("JSBridge_callJava", "methodName_"+methodName, e);
        } catch (IllegalAccessException e) {
            Log.e("JSBridge_callJava", "methodName_"+methodName, e);
        }
    }

    /**
     * Queues a reply to the page. It can be called from any thread because all work happens in the
     * posted runnable.
     */
    public static void callJs(String method, Map<String, Object> map) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // callJs("getDeviceID", {success:"success", deviceId:"abc"}) builds
                // {"method":"getDeviceID","data":{"success":"success","deviceId":"abc"}}.
                JSONObject json = new JSONObject();
                try {
                    json.put("method", method);
                    JSONObject dataJson = new JSONObject();
                    // The map is read when the runnable runs, not when callJs is called. Entries
                    // added in between are included, and a null map sends an empty data object.
                    if (map != null) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            dataJson.put(entry.getKey(), entry.getValue());
                        }
                    }
                    json.put("data", dataJson);
                } catch (JSONException e) {
                    // If building the JSON fails, the partial object is still sent.
                    e.printStackTrace();
                }
                // pass the payload as a properly escaped JS string literal; evaluateJavascript runs it
                // as written, where a javascript: URL would be percent-decoded first
                mWebView.evaluateJavascript("javaCallJsWithArgs(" + JSONObject.quote(json.toString()) + ")", null);
            }
        });
    }

    /**
     * Starts the logo fade when the page reports it has loaded, unless the activity already
     * started it. Only the call that triggers the fade replies.
     */
    public static void doHideSplashLogo(JSONObject object) throws JSONException {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity != null) {
                    if (mMainActivity.isLogoFadeOutTriggered) {
                        Log.i(TAG, "页面已经加载完成，无需再次触发Logo淡出动画");
                    } else {
                        Log.i(TAG, "JavaScript通知加载完成，触发Logo淡出动画");
                        // Starts the fade-out animation and then cancels the activity's pending
                        // fallback fade, so the animation is not triggered a second time.
                        mMainActivity.logoFadeOutAnimations();
                        mMainActivity.cancelLogoFadeOut();

                        Map<String, Object> map = new HashMap<>();
                        map.put("success", "success");
                        callJs("doHideSplashLogo", map);
                    }
                }
            }
        });
    }

}
