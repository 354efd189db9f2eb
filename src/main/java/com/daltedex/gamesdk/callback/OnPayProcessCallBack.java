/*
 * Outcome of a payment: success, or a failure code and message.
 */
package com.daltedex.gamesdk.callback;

public interface OnPayProcessCallBack {
    void onPaySuccess();

    void onPayFail(int code, String msg);
}
