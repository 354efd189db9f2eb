/*
 * Wraps the one-key phone login SDK's OneKeyLoginManager in a process-wide singleton that game
 * code drives by calling init, then openLoginAuth. init first reads the game, merchant, channel
 * and secret settings from the app's manifest meta-data, and only then starts the SDK. The SDK's
 * init callback sets isInit, which openLoginAuth checks before it shows the authorization page.
 * When the page yields a token, the token is sent through AuthProxy to the game's server, and the
 * JSON reply is parsed into an access token, a phone number and an activation flag. Each outcome
 * is passed to the listeners stored by openLoginAuth.
 */
package com.daltedex.shanyan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.PricacyOnClickListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.daltedex.network.callback.HandleResultListener;
import com.daltedex.network.utils.HttpUtils;
import com.daltedex.network.utils.ServiceType;
import com.daltedex.network.utils.Utils;
import com.daltedex.network.utils.DalteDexSDkLoger;
import com.daltedex.shanyan.listener.OtherLoginClicksListener;
import com.daltedex.shanyan.listener.ShanYanActionListener;
import com.daltedex.shanyan.listener.ShanYanInitListener;
import com.daltedex.shanyan.listener.ShanYanOneKeyLoginListener;
import com.daltedex.shanyan.listener.ShanYanOpenLoginAuthListener;
import com.daltedex.shanyan.listener.ShanYanPricacyOnClickListener;
import com.daltedex.shanyan.utils.ConfigUtils;
import com.daltedex.shanyan.verify.AuthProxy;

import org.json.JSONObject;

public class ShanYanLoginManager {

    private final String TAG = "ShanYanLoginManager";
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static ShanYanLoginManager mInstance;
    /**
     * Stored by init and later used by getFlashLoginUrl and by the server call in
     * getShanYanAccessToken; it stays null until init runs.
     */
    private Context mContext;
    private String syAppId;
    //本地缓存参数,均在AndroidManifest.xml中配置信息
    private int gameId;
    /**
     * Filled by initSDKParams only once all four meta-data checks pass; until then gameId and
     * merid stay 0 and the strings stay null.
     */
    private int merid;
    private String channelInfo;
    private String SecretKey;
    private ServiceType mServiceType;
    /**
     * Set to true only by the SDK init callback on code 1022, and nothing here resets it, so a
     * later failed init leaves it true.
     */
    private boolean isInit;
    /**
     * Replaced on every openLoginAuth call, so results from the SDK callbacks always go to the
     * listeners of the most recent call.
     */
    private ShanYanOpenLoginAuthListener openLoginAuthListener;
    private ShanYanOneKeyLoginListener oneKeyLoginListener;
    /**
     * Null until setShanYanUIConfig supplies a config, or until the first setAuthThemeConfig fills
     * it with ConfigUtils' dialog layout.
     */
    private ShanYanUIConfig shanYanUIConfig;
    private OtherLoginClicksListener otherLoginClicksListener;

    /**
     * 隐私政策与用户协议地址
     */
    public static String PRIVACY_AGREEMENT_URL = "https://passport.gamesdk.example/views/privacypolicy.html";
    /**
     * Public and not final, so callers can reassign both addresses at run time.
     */
    public static String USER_AGREEMENT = "https://passport.gamesdk.example/views/serviceprotocol.html";

    private ShanYanLoginManager() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static ShanYanLoginManager getInstance() {
        if (mInstance == null) {
            synchronized (ShanYanLoginManager.class) {
                if (mInstance == null) {
                    mInstance = new ShanYanLoginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Needs init to have run first, because mServiceType and mContext are only set there. Both
     * branches append the same path, so only the base address differs.
     */
    public String getFlashLoginUrl() {
        // Service code 0 picks the https endpoint. Every other code takes the setting's debugBaseUrl.
        if (mServiceType.getCode() == 0) {
            return "https://sdk.gamesdk.example/sdk/v2/flash.login";
        } else {
            return HttpUtils.getConfig(mContext, "debugBaseUrl") + "/sdk/v2/flash.login";
        }
    }

    /**
     * 提供调试
     */
    public void setDebug(boolean debug) {
        OneKeyLoginManager.getInstance().setDebug(debug);
    }

    /**
     * Context, app id and service type are stored before validation, so they are kept even when
     * initSDKParams rejects the manifest and the SDK is never started. Only the application
     * context goes to the SDK. The listener hears success only on code 1022; every other code is
     * forwarded unchanged to onInitFail.
     */
    public void init(Context context, String appId, ServiceType serviceType, final ShanYanInitListener initListener) {
        this.mContext = context;
        this.syAppId = appId;
        this.mServiceType = serviceType;
        if (initSDKParams(context, serviceType, initListener)) {
            OneKeyLoginManager.getInstance().init(context.getApplicationContext(), appId, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    switch (code) {
                        case 1022:
                            isInit = true;
                            if (initListener != null) {
                                initListener.onInitSuccess();
                            }
                            break;
                        default:
                            if (initListener != null) {
                                initListener.onInitFail(code, result);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Checks the keys in the fixed order GAME_ID, MER_ID, CHANNEL_INFO, SECRETKEY and reports only
     * the first bad one, with code 10000. For example, a manifest with GAME_ID 5 and MER_ID 0
     * fails with the MER_ID message. Integers must be above zero and strings non-empty. No field
     * is written unless all four pass.
     */
    private boolean initSDKParams(Context context, ServiceType serviceType, ShanYanInitListener initListener) {
        DalteDexSDkLoger.d(TAG," initSDKParams");
        Bundle bundle = Utils.getMetaData(context);
        if (bundle.containsKey("GAME_ID") && bundle.getInt("GAME_ID") > 0) {
            if (bundle.containsKey("MER_ID") && bundle.getInt("MER_ID") > 0) {
                if (bundle.containsKey("CHANNEL_INFO") && !TextUtils.isEmpty(bundle.getString("CHANNEL_INFO"))) {
                    if (bundle.containsKey("SECRETKEY") && !TextUtils.isEmpty(bundle.getString("SECRETKEY"))) {
                        gameId = bundle.getInt("GAME_ID");
                        merid = bundle.getInt("MER_ID");
                        channelInfo = bundle.getString("CHANNEL_INFO");
                        SecretKey = bundle.getString("SECRETKEY");
                        DalteDexSDkLoger.d(TAG," initSDKParams----->end");

                        return true;
                    } else {
                        if (initListener != null) {
                            initListener.onInitFail(10000, "AndroidManifest not configured meta-data SECRETKEY");
                        }
                        return false;
                    }
                } else {
                    if (initListener != null) {
                        initListener.onInitFail(10000, "AndroidManifest not configured meta-data CHANNEL_INFO");
                    }
                    return false;
                }
            } else {
                if (initListener != null) {
                    initListener.onInitFail(10000, "AndroidManifest not configured meta-data MER_ID");
                }
                return false;
            }
        } else {
            if (initListener != null) {
                initListener.onInitFail(10000, "AndroidManifest not configured meta-data GAME_ID");
            }
            return false;
        }
    }


    private void onPreFetchNumber(final ShanYanInitListener initListener) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    DalteDexSDkLoger.d(TAG, "================code:" + code + "========result:" + result);
                    if (initListener != null) {
                        initListener.onPreFetchNumberSuccess();
                    }
                } else {
                    if (initListener != null) {
                        initListener.onPreFetchNumberFail(code, result);
                    }
                }
            }
        });
    }

    /**
     * 闪验一键登录核心方法
     *
     * @param context 上下文
     */
    public void openLoginAuth(Context context, ShanYanOpenLoginAuthListener openListener, ShanYanOneKeyLoginListener loginListener) {
        // The listeners are stored before the isInit check so that the not-initialized failure
        // reaches the listener just passed in.
        this.openLoginAuthListener = openListener;
        this.oneKeyLoginListener = loginListener;
        if (!isInit) {
            onOpenLoginAuthFail(10000, "sdk not initialization");
            return;
        }
        // Applies the UI theme before asking the SDK to open the page.
        setAuthThemeConfig(context);
        // The first callback reports whether the page opened, with 1000 as success. The second
        // fires after the user acts on the page: 1000 carries a JSON result holding the token,
        // 1011 is passed on as the page being closed, and any other code goes to onLoginFail,
        // which also closes the page.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                if (code == 1000) {
                    onOpenLoginAuthSuccess();
                } else {
                    onOpenLoginAuthFail(code, result);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                DalteDexSDkLoger.d(TAG, "==========code:" + code);
                if (code == 1000) {
                    getShanYanAccessToken(result);
                } else if (code == 1011) {
                    onLoginAuthClose();
                } else {
                    onLoginFail(code, result);
                }
            }
        });
    }

    /**
     * Closes the page and hides its loading indicator before notifying the listener.
     */
    public void onLoginSuccess(String accessToken, String number, boolean isActivation) {
        finishAuthActivityAndLoading();
        if (oneKeyLoginListener != null) {
            oneKeyLoginListener.onLoginSuccess(accessToken, number, isActivation);
        }
    }

    public void onLoginFail(int code, String msg) {
        finishAuthActivityAndLoading();
        if (oneKeyLoginListener != null) {
            oneKeyLoginListener.onLoginFail(code, msg);
        }
    }

    /**
     * Unlike onLoginFail, this does not call finishAuthActivityAndLoading before notifying.
     */
    public void onLoginAuthClose() {
        if (oneKeyLoginListener != null) {
            oneKeyLoginListener.onLoginAuthClose();
        }
    }

    public void onOtherLoginMethods() {
        if (oneKeyLoginListener != null) {
            oneKeyLoginListener.onOtherLoginMethods();
        }
    }

    /**
     * Reads the token field from the SDK's JSON result and sends it with the app id to the server.
     * The reply goes to onShanYanLoginResult; a request failure becomes onLoginFail with code
     * 10000 and the failure object's text. A parse error hides the loading indicator and also
     * fails with 10000.
     */
    private void getShanYanAccessToken(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String token = object.optString("token");
            AuthProxy.doShanYanLogin(mContext, syAppId, token, new HandleResultListener() {
                @Override
                public void onStart() {
                    //开始请求
                }

                @Override
                public void onSuccess(String res) {
                    onShanYanLoginResult(res);
                }

                @Override
                public void onFailure(int code, Object res) {
                    onLoginFail(10000, res.toString());
                }

                @Override
                public void onFinish() {
                    //请求结束
                }
            });

        } catch (Exception e) {
            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
            onLoginFail(10000, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Expects a reply whose MSG field is itself a JSON string holding AccessToken and Data, and
     * Data is in turn a JSON string holding Phone and Active. RES 0 leads to onLoginSuccess; any
     * other RES is passed on as the failure code, with ERR as the message. A missing nested key
     * makes getString or getBoolean throw, which ends in onLoginFail with code 10000.
     */
    public void onShanYanLoginResult(String res) {
        try {
            JSONObject object = new JSONObject(res);
            int resCode = object.optInt("RES");
            if (resCode == 0) {
                JSONObject msg = new JSONObject(object.optString("MSG"));
                String accessToken = msg.getString("AccessToken");
                String data = msg.getString("Data");
                JSONObject dataObj = new JSONObject(data);
                String Phone = dataObj.getString("Phone");
                boolean Active = dataObj.getBoolean("Active");
                onLoginSuccess(accessToken, Phone, Active);
            } else {
                onLoginFail(resCode, object.optString("ERR"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoginFail(10000, e.getMessage());
        }
    }

    public void onOpenLoginAuthSuccess() {
        if (openLoginAuthListener != null) {
            openLoginAuthListener.onOpenLoginAuthSuccess();
        }
    }

    public void onOpenLoginAuthFail(int code, String msg) {
        if (openLoginAuthListener != null) {
            openLoginAuthListener.onOpenLoginAuthFail(code, msg);
        }
    }

    /**
     * 设置登录页UI界面
     *
     * @param uiConfig 授权页UI配置类
     */
    public void setShanYanUIConfig(ShanYanUIConfig uiConfig) {
        // A null config is ignored, so any earlier config stays in place.
        if (uiConfig != null) {
            this.shanYanUIConfig = uiConfig;
        }
    }

    /**
     * 传递客户需要扩展的其他登录业务
     */
    public void setOtherLoginClicksListener(OtherLoginClicksListener otherLoginClicksListener) {
        // Consulted by onOtherLogin, onWeixinLogin and onDouYinLogin; passing null turns those
        // into no-ops.
        this.otherLoginClicksListener = otherLoginClicksListener;
    }

    /**
     * Falls back to ConfigUtils' dialog config only once and keeps it in shanYanUIConfig, so later
     * calls reuse it. The same config object is passed as both arguments to the SDK.
     */
    private void setAuthThemeConfig(Context context) {
        if (shanYanUIConfig == null) {
            shanYanUIConfig = ConfigUtils.getDialogUiConfig(context);
        }
        OneKeyLoginManager.getInstance().setAuthThemeConfig(shanYanUIConfig, shanYanUIConfig);
    }

    /**
     * Each call registers a new wrapper with the SDK. A null listener still registers a wrapper,
     * and that wrapper ignores clicks.
     */
    public void setPrivacyOnClickListener(final ShanYanPricacyOnClickListener listener) {
        OneKeyLoginManager.getInstance().setPrivacyOnClickListener(new PricacyOnClickListener() {
            @Override
            public void onClick(String name, String url) {
                if (listener != null) {
                    listener.onClick(name, url);
                }
            }
        });
    }

    /**
     * Works like setPrivacyOnClickListener: the SDK's action, code and result are forwarded
     * unchanged, and a null listener leaves a wrapper that does nothing.
     */
    public void setActionListener(final ShanYanActionListener shanYanActionListener) {
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int action, int code, String result) {
                if (shanYanActionListener != null) {
                    shanYanActionListener.ActionListner(action, code, result);
                }
            }
        });
    }

    /**
     * Each of these three handlers does nothing until setOtherLoginClicksListener supplies a
     * listener.
     */
    public void onOtherLogin(Context context, View view) {
        if (otherLoginClicksListener != null) {
            otherLoginClicksListener.onOtherLogin(context, view);
        }
    }

    public void onWeixinLogin(Context context, View view) {
        if (otherLoginClicksListener != null) {
            otherLoginClicksListener.onWeixinLogin(context, view);
        }
    }

    public void onDouYinLogin(Context context, View view) {
        if (otherLoginClicksListener != null) {
            otherLoginClicksListener.onDouYinLogin(context, view);
        }
    }

    /**
     *  关闭授权页
     */
    public void finishAuthActivity() {
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }


    /**
     *  关闭授权页loading 加载框
     */
    private void setLoadingVisibility(boolean show) {
        OneKeyLoginManager.getInstance().setLoadingVisibility(show);
    }

    /**
     * Shared by onLoginSuccess and onLoginFail, so a finished login closes the page and hides its
     * loading indicator in one step.
     */
    public void finishAuthActivityAndLoading() {
        finishAuthActivity();
        setLoadingVisibility(false);
    }

    /**
     * These getters return the values validated by initSDKParams; they give 0 or null until init
     * has accepted the manifest.
     */
    public int getGameId() {
        return gameId;
    }

    public int getMerid() {
        return merid;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    /**
     * Delegates to the network library's Utils on each call; nothing is cached here.
     */
    public String getAndroidId(Context context) {
        return Utils.getAndroid_Id(context);
    }
}
