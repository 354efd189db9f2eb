/*
 * Answer of phone.change.verify: temp token, account and ciphertext, or failure.
 */
package com.daltedex.gamesdk.callback;

public interface OnUpdatePhoneVerificationCallBack {
    void onVerificationSuccess(String tempToken, int account, String ciphertext);

    void onVerificationFail(int code, String error);
}
