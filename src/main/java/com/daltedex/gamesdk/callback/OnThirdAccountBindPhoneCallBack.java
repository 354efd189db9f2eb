/*
 * Outcome of the third-account phone calls; onQuerySuccess carries the bound-phone lookup's MSG
 * text.
 */
package com.daltedex.gamesdk.callback;

public interface OnThirdAccountBindPhoneCallBack {
    void onVerificationCodeSuccess();

    void onVerificationCodeFail(int code, String error);

    void onQuerySuccess(int code, String result);
}
