package com.daltedex.shanyan.listener;

/**
 * Outcome of a one-key login: the account, a failure, the page closed, or another way chosen.
 */
public interface ShanYanOneKeyLoginListener {
    void onLoginSuccess(String token, String accountName, boolean isActivation);

    void onLoginFail(int code, String error);

    void onLoginAuthClose();

    void onOtherLoginMethods();
}
