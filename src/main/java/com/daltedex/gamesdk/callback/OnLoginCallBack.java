/*
 * Outcome of a login: the session fields, a failure code and text, or a cancel.
 */
package com.daltedex.gamesdk.callback;

public interface OnLoginCallBack {
    void onLoginSuccess(String token, String accountName, String loginType, String openId, boolean isActivation);

    void onLoginFail(int code, String error);

    void onCancel();
}
