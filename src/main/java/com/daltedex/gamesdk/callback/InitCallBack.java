/*
 * The two outcomes of SDK start-up: success, or failure with text.
 */
package com.daltedex.gamesdk.callback;

public interface InitCallBack {
    void onSuccess();

    void onFail(String msg);
}
