/*
 * Outcome of account.activate: success, or the failure code and text.
 */
package com.daltedex.gamesdk.callback;

public interface OnActivationCallBack {
    void onSuccess();

    void onFailed(int code, String msg);
}
