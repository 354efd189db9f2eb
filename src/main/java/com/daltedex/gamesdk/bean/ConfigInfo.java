/*
 * Holds the settings as plain fields with no checks: each setter stores its value as given. A
 * string that was never set stays null, and the ints and the flag stay 0 and false.
 */
package com.daltedex.gamesdk.bean;

/**
 * The SDK's settings: debug flag, game and merchant ids from the manifest, and the WeChat and
 * DouYin keys.
 */
public class ConfigInfo {
    private boolean debugMode;
    private int gameId;
    private int merId;
    /**
     * loginWeChat in SocialSSOProxy passes this id to the WeChat API factory and registers it
     * before sending its auth request.
     */
    private String wechatAppId;
    private String weChatAppSecret;
    private String douYinClientkey;

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getMerId() {
        return merId;
    }

    public void setMerId(int merId) {
        this.merId = merId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public String getDouYinClientkey() {
        return douYinClientkey;
    }

    public void setDouYinClientkey(String douYinClientkey) {
        this.douYinClientkey = douYinClientkey;
    }
}
