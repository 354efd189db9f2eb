/*
 * Outcome of each real-name request: success, or a code and error.
 */
package com.daltedex.gamesdk.callback;

public interface OnRealNameAuthCallBack {
    void onRealNameAuthSuccess();

    void onRealNameAuthFail(int code, String error);
}
