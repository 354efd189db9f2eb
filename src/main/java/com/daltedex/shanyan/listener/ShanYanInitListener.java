package com.daltedex.shanyan.listener;

/**
 * Outcome of ShanYanLoginManager.init and of the number prefetch.
 */
public interface ShanYanInitListener {
    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onPreFetchNumberSuccess();

    void onPreFetchNumberFail(int code, String msg);
}
