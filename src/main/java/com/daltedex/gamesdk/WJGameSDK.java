/*
 * Serves as the single entry point a game uses for account login, phone binding, real-name checks,
 * starting payment and analytics reporting, all through one lazily created singleton. init must
 * run first. It stores the context and reads required meta-data through Utils.getMetaData into the
 * shared static ConfigInfo and into fields. It also starts DouYinOpenApiFactory and YXDataSDK and
 * caches a device id. Most account methods follow one path: check arguments in a fixed order,
 * report the first failure to the caller's callback with a ResultCode, and otherwise record a
 * start event through YXDataSDK and hand the request to SocialSSOProxy. Payment builds a URL
 * through PayProxy, opens a pay activity and keeps the caller's callback so that onPaySuccess and
 * onPayFail can reach it later.
 */
package com.daltedex.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.daltedex.gamesdk.activity.DalteDexAliH5PayActivity;
import com.daltedex.gamesdk.activity.DalteDexWechaeH5PayActivity;
import com.daltedex.gamesdk.api.BaseUrlManager;
import com.daltedex.gamesdk.bean.ConfigInfo;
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
import com.daltedex.gamesdk.sso.SocialSSOProxy;
import com.daltedex.gamesdk.verify.PayProxy;
import com.daltedex.network.error.ResultCode;
import com.daltedex.network.utils.CommUtil;
import com.daltedex.network.utils.IdcardUtils;
import com.daltedex.network.utils.MD5Utils;
import com.daltedex.network.utils.ServiceType;
import com.daltedex.network.utils.SpUtils;
import com.daltedex.network.utils.ToastUtils;
import com.daltedex.network.utils.Utils;
import com.daltedex.network.utils.DalteDexSDkLoger;
import com.yongxian.datasdk.YXDataSDK;

import org.json.JSONObject;

/**
 * Holds per-process SDK state: the static ConfigInfo is shared by every caller, while the instance
 * fields are filled by init and read by later calls.
 */
public class WJGameSDK {
    private static final String TAG = "WJGameSDK";
    /**
     * Set by init and read later by getAndroidId, getDeviceId and the pay Intent; it is null until
     * init runs, so those paths need init to have been called.
     */
    private Context mContext;
    private Application mApplication;
    /**
     * Declared volatile so that a thread seeing a non-null reference in getInstance's unlocked
     * check also sees a fully built object.
     */
    private static volatile WJGameSDK mInstance = null;
    /**
     * Created when the class loads and static, so the game id, merchant id and third-party keys
     * stored here by init are visible to every method. Getters called before init return whatever
     * a fresh ConfigInfo holds.
     */
    private static ConfigInfo info = new ConfigInfo();
    /**
     * Only one pay callback is kept: each JPay call replaces it, and onPaySuccess and onPayFail
     * report to the latest one.
     */
    private OnPayProcessCallBack mOnPayProcessCallBack;
    /**
     * Prefix placed before the hashed part of a derived guest account name.
     */
    private String account_key = "JGuest";
    /**
     * Static cache that is rewritten on every getAndroidId call; the copy persisted under
     * deviceid_key is what survives a restart.
     */
    private static String ANDROID_ID = "";
    /**
     * This field and the two below are filled from meta-data by initSDKParams and stay null until
     * an init succeeds.
     */
    private String SecretKey;
    private String channelInfo;
    private String yxDataAppId;

    /**
     * Private so that instances come only from getInstance.
     */
    private WJGameSDK() {

    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static WJGameSDK getInstance() {
        if (mInstance == null) {
            synchronized (WJGameSDK.class) {
                if (mInstance == null) {
                    mInstance = new WJGameSDK();
                }
            }
        }
        return mInstance;
    }


    /**
     * Debug flags are set before initSDKParams so that logging during the rest of setup already
     * follows isDebug. The outcome arrives only through initCallBack: onFail with a message for
     * the first missing meta-data key, or onSuccess at the very end.
     */
    public void init(Context context, ServiceType serviceType, boolean isDebug, InitCallBack initCallBack) {
        DalteDexSDkLoger.d(TAG, " initSDK");
        this.mContext = context;
        // The cast throws ClassCastException if the application context is not an Application; the
        // Application is kept for the later YXDataSDK.init call.
        this.mApplication = (Application) mContext.getApplicationContext();
        DalteDexSDkLoger.setDebug(isDebug);
        // YXDataSDK's own log switch follows the same isDebug flag and is set before its init call
        // in initSDKParams.
        YXDataSDK.getInstance().enableTrackLog(isDebug);//开启SDK打印日志
        info.setDebugMode(isDebug);
        initSDKParams(mContext, serviceType, initCallBack);
    }


    /**
     * Checks five required keys before touching any state, so a failed init leaves ConfigInfo and
     * the fields as they were. DY_CLIENT_KEY, WX_APP_ID and WX_APP_SECRET are optional and may
     * come back null.
     */
    private void initSDKParams(Context context, ServiceType serviceType, InitCallBack initCallBack) {
        DalteDexSDkLoger.d(TAG, " initSDKParams:");
        Bundle data = Utils.getMetaData(context);
        // Bundle.getInt returns 0 for a missing key or one not stored as an int, so the
        // containsKey test plus the <= 0 test reject absent, mistyped and non-positive ids; for
        // example, GAME_ID=0 fails here.
        if (!data.containsKey("GAME_ID") || data.getInt("GAME_ID") <= 0) {
            initCallBack.onFail("AndroidManifest not configured meta-data GAME_ID");
            return;
        }
        if (!data.containsKey("MER_ID") || data.getInt("MER_ID") <= 0) {
            initCallBack.onFail("AndroidManifest not configured meta-data MER_ID");
            return;
        }
        // String keys must be present and non-empty. When several are bad, the first in the order
        // CHANNEL_INFO, SECRETKEY, YX_APPID decides the message.
        if (!data.containsKey("CHANNEL_INFO") || TextUtils.isEmpty(data.getString("CHANNEL_INFO"))) {
            initCallBack.onFail("AndroidManifest not configured meta-data CHANNEL_INFO");
            return;
        }
        if (!data.containsKey("SECRETKEY") || TextUtils.isEmpty(data.getString("SECRETKEY"))) {
            initCallBack.onFail("AndroidManifest not configured meta-data SECRETKEY");
            return;
        }
        if (!data.containsKey("YX_APPID") || TextUtils.isEmpty(data.getString("YX_APPID"))) {
            initCallBack.onFail("AndroidManifest not configured meta-data YX_APPID");
            return;
        }
        int gameId = data.getInt("GAME_ID");
        int merId = data.getInt("MER_ID");
        // These three values may be null; the WeChat and Douyin setup tolerates that, and the
        // login methods test for emptiness later.
        String douyinClientkey = data.getString("DY_CLIENT_KEY");
        String weChatAppId = data.getString("WX_APP_ID");
        String weChatAppSecret = data.getString("WX_APP_SECRET");
        yxDataAppId = data.getString("YX_APPID");
        channelInfo = data.getString("CHANNEL_INFO");
        SecretKey = data.getString("SECRETKEY");
        // Order matters below: YXDataSDK must be initialised before getAndroidId, because
        // getDeviceId asks YXDataSDK for its device id first.
        initGame(gameId, merId);
        // 微信参数加载
        initWeChat(weChatAppId, weChatAppSecret);
        // 抖音参数加载
        initDouYin(douyinClientkey);
        // 初始化数据统计SDK
        YXDataSDK.getInstance().init(mApplication, yxDataAppId);
        // Primes the device-id cache and persists the id under deviceid_key; the return value is
        // not needed here.
        getAndroidId(context);
        DalteDexSDkLoger.d(TAG, " initSDKParams----->end");
        // The service type is applied only after all meta-data checks pass, just before success is
        // reported.
        BaseUrlManager.setServiceType(serviceType);
        initCallBack.onSuccess();
    }


    /**
     * Both ids are positive here, since initSDKParams rejected anything else before this call.
     */
    private void initGame(int gameId, int merId) {
        info.setGameId(gameId);
        info.setMerId(merId);
    }

    /**
     * Returns the value stored by initWeChat, which is null when WX_APP_ID was absent.
     */
    public String getWechatAppId() {
        return info.getWechatAppId();
    }

    public boolean isDebugModel() {
        return info.isDebugMode();
    }

    public int getMerId() {
        return info.getMerId();
    }

    public int getGameId() {
        return info.getGameId();
    }

    /**
     * Stores both values without checks; the login code later treats null or empty as not
     * configured.
     */
    private void initWeChat(String WeChatAppId, String WeChatAppSecret) {
        info.setWechatAppId(WeChatAppId);
        info.setWeChatAppSecret(WeChatAppSecret);
    }

    /**
     * 抖音
     *
     * @param clientkey
     */
    private void initDouYin(String clientkey) {
        // An empty key leaves the client key in ConfigInfo unset and skips
        // DouYinOpenApiFactory.init, which is why onDouYinLogin then fails with FAILED_8013.
        if (!TextUtils.isEmpty(clientkey)) {
            info.setDouYinClientkey(clientkey);
            DouYinOpenApiFactory.init(new DouYinOpenConfig(clientkey));//抖音初始化
        }
    }

    /**
     * Returns the context passed to init, not the Application derived from it.
     */
    public Context getContext() {
        return mContext;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    /**
     * 获取手机验证码
     *
     * @param context
     * @param phone
     * @param verificationCodeCallBack
     */
    public void getMobileVerificationCode(Context context, String phone, OnVerificationCodeCallBack verificationCodeCallBack) {
        // An empty number and a number rejected by Utils.checkTelNum both report FAILED_8000, and
        // no event is logged in either case.
        if (TextUtils.isEmpty(phone)) {
            verificationCodeCallBack.onVerificationCodeFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        if (!Utils.checkTelNum(phone)) {
            verificationCodeCallBack.onVerificationCodeFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        // The start event is reported only after validation, so analytics counts only requests
        // that are actually sent.
        onCustomEvents("SDK_手机登录获取验证码开始", null);
        outhMobileVerificationCode(context, phone, verificationCodeCallBack);
    }

    /**
     * Passes the constant PHONELOGIN as the request type; the other code requests in this class go
     * through separate SocialSSOProxy methods instead.
     */
    private void outhMobileVerificationCode(Context context, String phone, OnVerificationCodeCallBack verificationCodeCallBack) {
        SocialSSOProxy.getMobileVerificationCode(context, phone, "PHONELOGIN", verificationCodeCallBack);
    }

    /**
     * 手机登录
     *
     * @param context
     * @param phone
     * @param code
     * @param loginCallBack
     */
    public void onPhoneLogin(Context context, String phone, String code, OnLoginCallBack loginCallBack) {
        // The phone goes only through CommUtil.checkTelNum, with no separate empty test, unlike
        // getMobileVerificationCode; the code must then be non-empty.
        if (!CommUtil.checkTelNum(phone)) {
            loginCallBack.onLoginFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        if (TextUtils.isEmpty(code)) {
            loginCallBack.onLoginFail(ResultCode.FAILED_8001.getCode(), ResultCode.FAILED_8001.getMessage());
            return;
        }
        onCustomEvents("SDK_手机取验证码登录开始", null);
        outhPhoneLogin(context, phone, code, loginCallBack);
    }

    private void outhPhoneLogin(Context context, String phone, String code, OnLoginCallBack loginCallBack) {
        SocialSSOProxy.doPhoneVerifCodeLogin(context, phone, code, loginCallBack);
    }


    /**
     * 微信登录
     *
     * @param context
     * @param loginCallBack CallBack回调
     */
    public void onWxLogin(Context context, OnLoginCallBack loginCallBack) {
        // Both the WeChat app id and secret must be configured, or FAILED_8002 is reported.
        if (TextUtils.isEmpty(info.getWechatAppId()) || TextUtils.isEmpty(info.getWeChatAppSecret())) {
            loginCallBack.onLoginFail(ResultCode.FAILED_8002.getCode(), ResultCode.FAILED_8002.getMessage());
            return;
        }
        // 判断是否安装了微信
        if (!CommUtil.isWXAppInstalled(context)) {
            ToastUtils.showHint(context, "您还未安装微信客户端");
            return;
        }
        onCustomEvents("SDK_微信授权登录开始", null);
        oauthWeChat(context, loginCallBack);
    }

    /**
     * 微信授权登录
     *
     * @param context
     * @param loginCallBack
     */
    private void oauthWeChat(Context context, OnLoginCallBack loginCallBack) {
        // Repeats the configuration guard; if it fails, nothing is called and no callback fires.
        if (!TextUtils.isEmpty(info.getWechatAppId()) && !TextUtils.isEmpty(info.getWeChatAppSecret())) {
            SocialSSOProxy.loginWeChat(context, info, loginCallBack);
        }
    }

    /**
     * 抖音登录
     *
     * @param context
     * @param loginCallBack
     */
    public void onDouYinLogin(Context context, OnLoginCallBack loginCallBack) {
        // The client key exists only if initDouYin received a non-empty value during init.
        if (TextUtils.isEmpty(info.getDouYinClientkey())) {
            loginCallBack.onLoginFail(ResultCode.FAILED_8013.getCode(), ResultCode.FAILED_8013.getMessage());
            return;
        }
        onCustomEvents("SDK_抖音授权登录开始", null);
        oauthDouYin(context, loginCallBack);
    }

    /**
     * 抖音授权登录
     *
     * @param context
     * @param loginCallBack
     */
    private void oauthDouYin(Context context, OnLoginCallBack loginCallBack) {
        if (!TextUtils.isEmpty(info.getDouYinClientkey())) {
            // Because of this cast, callers must pass an Activity; any other Context throws
            // ClassCastException here.
            SocialSSOProxy.loginDouYin((Activity) context, loginCallBack);
        }
    }

    /**
     * 刷新token重新登录
     *
     * @param context
     * @param token
     * @param refreshTokenCallBack
     */
    public void onRefreshToken(Context context, String token, OnRefreshTokenCallBack refreshTokenCallBack) {
        // An empty token fails fast with FAILED_8004; otherwise the token is handed on unchanged
        // through onTokenLogin.
        if (TextUtils.isEmpty(token)) {
            refreshTokenCallBack.onRefreshFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        onCustomEvents("SDK_刷新Token登录开始", null);
        onTokenLogin(context, token, refreshTokenCallBack);
    }

    /**
     * 游客登录
     *
     * @param context
     * @param loginCallBack
     */
    public void onGuestLogin(Context context, int loginType, OnLoginCallBack loginCallBack) {
        // Any exception while building the name, including one from substring, becomes onLoginFail
        // with FAILED_8005 and the exception text appended to the message.
        try {
            onCustomEvents("游客登录开始", null);
            String quickAccountName;
            // A name saved under quick_accountname_key takes priority. Otherwise one is derived
            // from the device id and game id, so the same device and game always derive the same
            // name.
            if (SpUtils.getString(context, "quick_accountname_key", null) != null) {
                quickAccountName = SpUtils.getString(context, "quick_accountname_key", null);
            } else {
                String androidId = getAndroidId(context);
                // The name is the JGuest prefix plus characters 8 through 23 of the MD5 string of
                // device id joined with game id. If that string has 32 characters, the result has
                // 6 + 16 = 22. substring throws if the string is shorter than 24 characters.
                quickAccountName = account_key + MD5Utils.MD52String(androidId + WJGameSDK.getInstance().getGameId()).substring(8, 24);
            }
            DalteDexSDkLoger.d("doAccountGeneration", "----------------quick_name:" + quickAccountName);
            // loginType is passed through unchecked together with the chosen name.
            SocialSSOProxy.doGuestLogin(context, loginType, quickAccountName, loginCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            loginCallBack.onLoginFail(ResultCode.FAILED_8005.getCode(), ResultCode.FAILED_8005.getMessage() + e.toString());
        }
    }

    /**
     * 调用token刷新登录
     *
     * @param context
     * @param token
     * @param refreshTokenCallBack
     */
    private void onTokenLogin(Context context, String token, OnRefreshTokenCallBack refreshTokenCallBack) {
        // Thin forwarder; the token was already checked in onRefreshToken.
        SocialSSOProxy.onTokenLogin(context, token, refreshTokenCallBack);
    }

    /**
     * 绑定手机号
     *
     * @param context
     * @param token
     * @param phone
     * @param actType
     * @param activationCallBack
     */
    public void onActivation(Context context, String token, String phone, int actType, OnActivationCallBack activationCallBack) {
        // The token is checked before the phone, so when both are empty the caller sees
        // FAILED_8012. actType is passed through unchecked.
        if (TextUtils.isEmpty(token)) {
            activationCallBack.onFailed(ResultCode.FAILED_8012.getCode(), ResultCode.FAILED_8012.getMessage());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            activationCallBack.onFailed(ResultCode.FAILED_8009.getCode(), ResultCode.FAILED_8009.getMessage());
            return;
        }
        onCustomEvents("SDK_账号激活开始", null);
        SocialSSOProxy.onActivation(context, token, phone, actType, activationCallBack);
    }

    /**
     * @param token
     * @param phone
     * @param verificationCodeCallBack
     */
    public void getUpdatePhoneVerificationCode(Context context, String token, String phone, OnVerificationCodeCallBack verificationCodeCallBack) {
        // The phone is checked before the token here, so a request missing both reports
        // FAILED_8000 rather than FAILED_8004.
        if (TextUtils.isEmpty(phone)) {
            verificationCodeCallBack.onVerificationCodeFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        if (!CommUtil.checkTelNum(phone)) {
            verificationCodeCallBack.onVerificationCodeFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }

        if (TextUtils.isEmpty(token)) {
            verificationCodeCallBack.onVerificationCodeFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        onCustomEvents("SDK_修改手机账号获取验证码开始", null);
        outhUpdatePhoneVerificationCode(context, token, phone, verificationCodeCallBack);
    }

    private void outhUpdatePhoneVerificationCode(Context context, String token, String phone, OnVerificationCodeCallBack verificationCodeCallBack) {
        SocialSSOProxy.getUpdatePhoneVerifCode(context, token, phone, verificationCodeCallBack);
    }


    /**
     * @param token
     * @param phone
     * @param code
     * @param updatePhoneVerificationCallBack
     */
    public void onUpdatePhoneVerification(Context context, String token, String phone, String code, OnUpdatePhoneVerificationCallBack updatePhoneVerificationCallBack) {
        // Checks run in the order phone, then token, then code; the first failure decides the
        // single callback, and the remaining fields are not examined.
        if (TextUtils.isEmpty(phone)) {
            updatePhoneVerificationCallBack.onVerificationFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        if (!CommUtil.checkTelNum(phone)) {
            updatePhoneVerificationCallBack.onVerificationFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        if (TextUtils.isEmpty(token)) {
            updatePhoneVerificationCallBack.onVerificationFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        if (TextUtils.isEmpty(code)) {
            updatePhoneVerificationCallBack.onVerificationFail(ResultCode.FAILED_8001.getCode(), ResultCode.FAILED_8001.getMessage());
            return;
        }
        onCustomEvents("SDK_修改登录手机账号验证开始", null);
        outhUpdatePhoneVerification(context, token, phone, code, updatePhoneVerificationCallBack);
    }

    /**
     * @param context
     * @param token
     * @param phone
     * @param code
     * @param updatePhoneVerificationCallBack
     */
    private void outhUpdatePhoneVerification(Context context, String token, String phone, String code, OnUpdatePhoneVerificationCallBack updatePhoneVerificationCallBack) {
        SocialSSOProxy.doUpdatePhoneVerification(context, token, phone, code, updatePhoneVerificationCallBack);
    }


    /**
     * 更新手机号
     *
     * @param context
     * @param token
     * @param phone
     * @param code
     * @param updatePhoneAccountCallBack
     */
    public void onUpdatePhoneAccount(Context context, String token, String phone, String code, OnUpdatePhoneAccountCallBack updatePhoneAccountCallBack) {
        if (TextUtils.isEmpty(phone)) {
            updatePhoneAccountCallBack.onUpdatePhoneAccountFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        if (!CommUtil.checkTelNum(phone)) {
            updatePhoneAccountCallBack.onUpdatePhoneAccountFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        // A missing token and a missing code share FAILED_8015, so the caller cannot tell them
        // apart from the code alone.
        if (TextUtils.isEmpty(token)) {
            updatePhoneAccountCallBack.onUpdatePhoneAccountFail(ResultCode.FAILED_8015.getCode(), ResultCode.FAILED_8015.getMessage());
            return;
        }
        if (TextUtils.isEmpty(code)) {
            updatePhoneAccountCallBack.onUpdatePhoneAccountFail(ResultCode.FAILED_8015.getCode(), ResultCode.FAILED_8015.getMessage());
            return;
        }
        onCustomEvents("SDK_修改手机号开始", null);
        outhUpdatePhoneAccount(context, token, phone, code, updatePhoneAccountCallBack);
    }

    private void outhUpdatePhoneAccount(Context context, String token, String phone, String code, OnUpdatePhoneAccountCallBack updatePhoneAccountCallBack) {
        SocialSSOProxy.doUpdatePhoneAccount(context, token, phone, code, updatePhoneAccountCallBack);
    }

    /**
     * 查询认证信息
     *
     * @param context
     * @param token
     * @param type
     * @param getAuthInfoCallBack
     */
    public void onGetAuthInfo(Context context, String token, int type, OnAuthInfoCallBack getAuthInfoCallBack) {

        // No argument checks: token and type reach SocialSSOProxy as given, even when empty.
        onCustomEvents("SDK_查询用户实名信息开始", null);
        SocialSSOProxy.onGetAuthInfo(context, token, type, getAuthInfoCallBack);
    }

    /**
     * 实名认证
     *
     * @param context
     * @param token
     * @param age
     * @param name
     * @param idCard
     * @param realNameAuthCallBack
     */
    public void onRealNameAuth(Context context, String token, int age, String name, String idCard, OnRealNameAuthCallBack realNameAuthCallBack) {
        // Empty checks run before format checks, so CommUtil.isLegalName and
        // IdcardUtils.validateCard never receive an empty string.
        if (TextUtils.isEmpty(token)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        // Age must be positive: 0 or -1 fails with FAILED_8006. There is no upper bound in this
        // method.
        if (age <= 0) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8006.getCode(), ResultCode.FAILED_8006.getMessage());
            return;
        }

        if (TextUtils.isEmpty(name)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8007.getCode(), ResultCode.FAILED_8007.getMessage());
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8008.getCode(), ResultCode.FAILED_8008.getMessage());
            return;
        }
        if (!CommUtil.isLegalName(name)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8007.getCode(), ResultCode.FAILED_8007.getMessage());
            return;
        }
        // A name or card that is present but rejected by format reports the same code as an empty
        // one: FAILED_8007 for the name, FAILED_8008 for the card.
        if (!IdcardUtils.validateCard(idCard)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8008.getCode(), ResultCode.FAILED_8008.getMessage());
            return;
        }
        onCustomEvents("SDK_实名认证信息开始", null);
        SocialSSOProxy.onRealNameAuth(context, token, age, name, idCard, realNameAuthCallBack);
    }

    /**
     * 获取密保手机实名认证验证码
     *
     * @param context
     * @param token
     * @param verificationCodeCallBack
     */
    public void doGetIdentityVerifCode(Context context, String token, OnVerificationCodeCallBack verificationCodeCallBack) {
        // This overload needs only the token, and an empty token reports FAILED_8009.
        if (TextUtils.isEmpty(token)) {
            verificationCodeCallBack.onVerificationCodeFail(ResultCode.FAILED_8009.getCode(), ResultCode.FAILED_8009.getMessage());
            return;
        }
        onCustomEvents("SDK_有密保手机实名认证获取验证码开始", null);
        SocialSSOProxy.doGetIdentityVerifCode(context, token, verificationCodeCallBack);
    }

    /**
     * 验证码实名认证
     *
     * @param context
     * @param token
     * @param phone
     * @param name
     * @param idCard
     * @param realNameAuthCallBack
     */
    public void onRealNameAuth(Context context, String token, String phone, String code, String name, String idCard, OnRealNameAuthCallBack realNameAuthCallBack) {
        // Seven-parameter overload: it adds phone and code emptiness checks ahead of the same name
        // and id-card checks as the age-based overload, then forwards all five values.
        if (TextUtils.isEmpty(token)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8009.getCode(), ResultCode.FAILED_8009.getMessage());
            return;
        }
        if (TextUtils.isEmpty(code)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8001.getCode(), ResultCode.FAILED_8001.getMessage());
            return;
        }

        if (TextUtils.isEmpty(name)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8007.getCode(), ResultCode.FAILED_8007.getMessage());
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8008.getCode(), ResultCode.FAILED_8008.getMessage());
            return;
        }
        if (!CommUtil.isLegalName(name)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8007.getCode(), ResultCode.FAILED_8007.getMessage());
            return;
        }

        if (!IdcardUtils.validateCard(idCard)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8008.getCode(), ResultCode.FAILED_8008.getMessage());
            return;
        }
        onCustomEvents("SDK_有密保手机实名认证开始", null);
        SocialSSOProxy.onRealNameAuth(context, token, phone, code, name, idCard, realNameAuthCallBack);
    }

    /**
     * 获取绑定手机号码实名认证的验证码
     *
     * @param context
     * @param token
     * @param phone
     * @param verificationCodeCallBack
     */
    public void doGetIdentityVerifCode(Context context, String token, String phone, OnVerificationCodeCallBack verificationCodeCallBack) {
        // The token is checked before the phone; the two doGetIdentityVerifCode overloads differ
        // only in the phone argument.
        if (TextUtils.isEmpty(token)) {
            verificationCodeCallBack.onVerificationCodeFail(ResultCode.FAILED_8009.getCode(), ResultCode.FAILED_8009.getMessage());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            verificationCodeCallBack.onVerificationCodeFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }

        onCustomEvents("SDK_绑定手机号码实名获取验证码开始", null);
        SocialSSOProxy.doGetIdentityVerifCode(context, token, phone, verificationCodeCallBack);
    }

    /**
     * 绑定手机号码实名认证
     *
     * @param context
     * @param token
     * @param phone
     * @param verificationCode
     * @param name
     * @param idCard
     * @param idCardCode
     * @param realNameAuthCallBack
     */
    public void onRealNameAuth(Context context, String token, String phone, String verificationCode, String name, String idCard, String idCardCode, OnRealNameAuthCallBack realNameAuthCallBack) {
        // Eight-parameter overload: six emptiness checks in the order token, phone,
        // verificationCode, name, idCard, idCardCode, then two format checks. Only after all of
        // them pass come the start event and the SocialSSOProxy call.
        if (TextUtils.isEmpty(token)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8009.getCode(), ResultCode.FAILED_8009.getMessage());
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }

        if (TextUtils.isEmpty(name)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8001.getCode(), ResultCode.FAILED_8001.getMessage());
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8007.getCode(), ResultCode.FAILED_8007.getMessage());
            return;
        }
        if (TextUtils.isEmpty(idCardCode)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8008.getCode(), ResultCode.FAILED_8008.getMessage());
            return;
        }
        if (!CommUtil.isLegalName(idCard)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8007.getCode(), ResultCode.FAILED_8007.getMessage());
            return;
        }

        if (!IdcardUtils.validateCard(idCardCode)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8008.getCode(), ResultCode.FAILED_8008.getMessage());
            return;
        }
        onCustomEvents("SDK_绑定手机号码并实名认证开始", null);
        SocialSSOProxy.onRealNameAuth(context, token, phone, verificationCode, name, idCard, idCardCode, realNameAuthCallBack);
    }

    /**
     * 已实名用户绑定手机号码
     *
     * @param context
     * @param token
     * @param phone
     * @param verificationCode
     * @param realNameAuthCallBack
     */
    public void onRealNameAuth(Context context, String token, String phone, String verificationCode, OnRealNameAuthCallBack realNameAuthCallBack) {
        // Five-parameter overload: it checks only that token, phone and code are non-empty, with
        // no name or card checks.
        if (TextUtils.isEmpty(token)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8009.getCode(), ResultCode.FAILED_8009.getMessage());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            realNameAuthCallBack.onRealNameAuthFail(ResultCode.FAILED_8001.getCode(), ResultCode.FAILED_8001.getMessage());
            return;
        }
        onCustomEvents("SDK_已实名绑定手机号码开始", null);
        SocialSSOProxy.onRealNameAuth(context, token, phone, verificationCode, realNameAuthCallBack);
    }


    /**
     * 获取三方绑定账号的手机验证码
     *
     * @param context
     * @param token
     * @param phone
     * @param thirdAccountBindPhoneCallBack
     */
    public void getThirdBindPhoneVerificationByPhone(Context context, String token, String phone, OnThirdAccountBindPhoneCallBack thirdAccountBindPhoneCallBack) {
        // In every third-party account method below, failures go through onVerificationCodeFail of
        // OnThirdAccountBindPhoneCallBack, whatever the operation is.
        if (TextUtils.isEmpty(token)) {
            thirdAccountBindPhoneCallBack.onVerificationCodeFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            thirdAccountBindPhoneCallBack.onVerificationCodeFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        onCustomEvents("发送验证码开始", null);
        SocialSSOProxy.getThirdBindPhoneVerificationByPhone(context, token, phone, thirdAccountBindPhoneCallBack);
    }

    /**
     * 获取解绑第三方账号的验证码
     *
     * @param context
     * @param token
     * @param deleteAccountVerificationCallBack
     */
    public void getDeleteAccountVerification(Context context, String token, OnThirdAccountBindPhoneCallBack deleteAccountVerificationCallBack) {
        // Only the token is required to request this code.
        if (TextUtils.isEmpty(token)) {
            deleteAccountVerificationCallBack.onVerificationCodeFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        onCustomEvents("获取解绑验证码开始", null);
        SocialSSOProxy.getDeleteAccountVerification(context, token, deleteAccountVerificationCallBack);
    }

    /**
     * 删除用户对应的第三方账号
     *
     * @param context
     * @param token
     * @param verificationCode
     * @param deleteAccountByPhoneVerificationCallBack
     */
    public void onDeleteAccountByPhoneVerification(Context context, String token, String verificationCode, OnThirdAccountBindPhoneCallBack deleteAccountByPhoneVerificationCallBack) {
        // The token is checked first, then the verification code.
        if (TextUtils.isEmpty(token)) {
            deleteAccountByPhoneVerificationCallBack.onVerificationCodeFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            deleteAccountByPhoneVerificationCallBack.onVerificationCodeFail(ResultCode.FAILED_8001.getCode(), ResultCode.FAILED_8001.getMessage());
            return;
        }
        onCustomEvents("解绑账号开始", null);
        SocialSSOProxy.onDeleteAccountByPhoneVerification(context, token, verificationCode, deleteAccountByPhoneVerificationCallBack);
    }

    /**
     * 绑定第三方账号手机号
     *
     * @param context
     * @param token
     * @param phone
     * @param verificationCode
     * @param thirdBindPhoneVerifCallBack
     */
    public void onThirdBindPhoneVerification(Context context, String token, String phone, String verificationCode, OnThirdAccountBindPhoneCallBack thirdBindPhoneVerifCallBack) {
        if (TextUtils.isEmpty(token)) {
            thirdBindPhoneVerifCallBack.onVerificationCodeFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        // Here the code is checked before the phone, so an empty code hides an empty phone.
        if (TextUtils.isEmpty(verificationCode)) {
            thirdBindPhoneVerifCallBack.onVerificationCodeFail(ResultCode.FAILED_8001.getCode(), ResultCode.FAILED_8001.getMessage());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            thirdBindPhoneVerifCallBack.onVerificationCodeFail(ResultCode.FAILED_8000.getCode(), ResultCode.FAILED_8000.getMessage());
            return;
        }
        onCustomEvents("发送验证码开始", null);
        SocialSSOProxy.onThirdBindPhoneVerification(context, token, phone, verificationCode, thirdBindPhoneVerifCallBack);
    }

    /**
     * 查询用户三方绑定手机状态
     *
     * @param context
     * @param token
     * @param getThirdBindPhoneNumberCallBack
     */
    public void getThirdBindPhoneNumber(Context context, String token, OnThirdAccountBindPhoneCallBack getThirdBindPhoneNumberCallBack) {
        // An empty token fails before any request or event.
        if (TextUtils.isEmpty(token)) {
            getThirdBindPhoneNumberCallBack.onVerificationCodeFail(ResultCode.FAILED_8004.getCode(), ResultCode.FAILED_8004.getMessage());
            return;
        }
        onCustomEvents("查询第三方账号绑定的手机号码开始", null);
        SocialSSOProxy.getThirdBindPhoneNumber(context, token, getThirdBindPhoneNumberCallBack);
    }


    /**
     * 支付
     *
     * @param context
     * @param payWebInfo
     * @param callBack
     */
    public void JPay(Context context, JPayInfo payWebInfo, OnPayProcessCallBack callBack) {
        // The callback is stored before any check, so even the empty-URL failure below reaches it
        // through onPayFail.
        this.mOnPayProcessCallBack = callBack;
        String payUrl = PayProxy.getPayWebCash(payWebInfo);
        // An empty URL from PayProxy is reported as FAILED_8010, and no activity is opened.
        if (TextUtils.isEmpty(payUrl)) {
            onPayFail(ResultCode.FAILED_8010.getCode(), ResultCode.FAILED_8010.getMessage());
            return;
        }
        // Only pay types 0 and 6 open a page: 0 goes to DalteDexAliH5PayActivity, and 6 goes to
        // DalteDexWechaeH5PayActivity after an install check. Any other value returns without
        // opening a page or calling the callback.
        if (payWebInfo.getPayType() == 0) {
            JPay(context, payUrl, DalteDexAliH5PayActivity.class);
        } else if (payWebInfo.getPayType() == 6) {
            // If the install check fails, only a toast is shown, and the stored callback is not
            // told.
            if (!CommUtil.isWXAppInstalled(context)) {
                ToastUtils.showHint(context, "您还未安装微信客户端");
            } else {
                JPay(context, payUrl, DalteDexWechaeH5PayActivity.class);
            }
        }
    }

    /**
     * The target activity receives the URL in the PAY_URL extra. The Intent is built from mContext
     * stored by init but started from the caller's context.
     */
    private void JPay(Context context, String payUrl, Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("PAY_URL", payUrl);
        context.startActivity(intent);
    }


    /**
     * 支付成功回调
     */
    public void onPaySuccess() {
        // Null-checked because this can run before any JPay call has stored a callback; onPayFail
        // uses the same guard.
        if (mOnPayProcessCallBack != null) {
            mOnPayProcessCallBack.onPaySuccess();
        }
    }

    /**
     * 支付失败回调
     */
    public void onPayFail(int code, String msg) {
        if (mOnPayProcessCallBack != null) {
            mOnPayProcessCallBack.onPayFail(code, msg);
        }
    }

    /**
     * 获取唯一标识
     *
     * @return
     */
    public String getAndroidId(Context context) {
        // The context argument is not used; the lookup goes through mContext, so init must have
        // run. A stored id is returned as is, while a null or empty one triggers getDeviceId,
        // which also saves the new value.
        ANDROID_ID = SpUtils.getString(mContext, "deviceid_key", null);
        if ("".equals(ANDROID_ID) || ANDROID_ID == null) {
            ANDROID_ID = getDeviceId();
        }
        return ANDROID_ID;
    }

    private String getDeviceId() {
        // YXDataSDK's id is preferred, and Utils.getAndroid_Id is used only when that id is empty.
        // The chosen value is written to deviceid_key even if it is empty, so the next
        // getAndroidId call tries again.
        String deviceId = YXDataSDK.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Utils.getAndroid_Id(mContext);
        }
        SpUtils.putString(mContext, "deviceid_key", deviceId);
        return deviceId;
    }

    /**
     * 设置公共属性。
     *
     * @param superProperty
     */
    public void setSuperProperties(JSONObject superProperty) {
        // Exceptions from YXDataSDK are printed and swallowed, so callers never see them; the same
        // holds for every wrapper below that has a try block.
        try {
            YXDataSDK.getInstance().setSuperProperties(superProperty);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取公共属性。
     *
     * @return superProperties
     */
    public JSONObject getSuperProperties() {
        // Not wrapped in a try block: any exception from YXDataSDK reaches the caller, as it also
        // does in clearSuperProperties.
        return YXDataSDK.getInstance().getSuperProperties();
    }


    /**
     * 根据key删除指定公共属性。
     */
    public void delSuperPropertyByName(String key) {
        // A null key returns at once without calling YXDataSDK.
        if (key == null) return;
        try {
            YXDataSDK.getInstance().delSuperPropertyByName(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除公共属性。
     */
    public void clearSuperProperties() {
        YXDataSDK.getInstance().clearSuperProperties();
    }

    /**
     * 数据统计SDK登录
     *
     * @param uid 用户id
     */
    public void YXLogin(String uid) {
        try {
            YXDataSDK.getInstance().login(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件
     *
     * @param eventName  事件名称
     * @param properties 事件属性
     */
    public void eventReport(String eventName, JSONObject properties) {
        try {
            // Shared by onCustomEvents and onFailCustomEvents, so every event this class records
            // passes through this try block.
            YXDataSDK.getInstance().eventReport(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带唯一事件的自定义事件
     *
     * @param eventName  事件名称
     * @param properties 事件属性
     */
    public void eventFirst(String eventName, JSONObject properties) {
        try {
            // Same print-and-swallow handling as eventReport; what makes the event unique is left
            // to YXDataSDK.
            YXDataSDK.getInstance().eventFirst(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在log中设置当前用户的属性。这些属性将被保存在用户属性中。
     *
     * @param property 。 eg："channelId"," username"
     */
    public void setAccountProperty(JSONObject property) {
        try {
            YXDataSDK.getInstance().setAccountProperty(property);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用该接口后，会记录账户的一些属性信息，这些属性信息将会被添加、更新、追加。
     *
     * @param user_value
     */
    public void changeAccountProperty(JSONObject user_value) {
        try {
            YXDataSDK.getInstance().changeAccountProperty(user_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用该接口后，用户首次传递的账户信息将被记录，并且之后也不能进行修改。
     *
     * @param name 初始化创建用户时，某些不需要修改的属性, 用于以后做人群细分的参照属性
     */
    public void setAccountOnce(JSONObject name) {
        try {
            YXDataSDK.getInstance().setAccountOnce(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds properties with code and error keys; for example, code 3 and msg "timeout" send
     * {"code":3,"error":"timeout"} under eventName. If building the JSON fails, the error is
     * printed and no event is sent.
     */
    public void onFailCustomEvents(String eventName, int code, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("error", msg);
            eventReport(eventName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every account method calls this with null properties, so those start events carry only their
     * name.
     */
    public void onCustomEvents(String eventName, JSONObject jsonObject) {
        eventReport(eventName, jsonObject);
    }
}
