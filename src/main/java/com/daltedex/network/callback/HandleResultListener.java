package com.daltedex.network.callback;

/**
 * The four steps of one HTTP call, each called on the main thread: onStart, then onSuccess or
 * onFailure, then onFinish.
 */
public interface HandleResultListener {
    void onStart();

    void onSuccess(String res);

    void onFailure(int code, Object res);

    void onFinish();
}
