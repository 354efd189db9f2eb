/*
 * Outcome of a request that sends a code: success, or a code and error.
 */
package com.daltedex.gamesdk.callback;

public interface OnVerificationCodeCallBack {
    void onVerificationCodeSuccess();

    void onVerificationCodeFail(int code, String error);
}
