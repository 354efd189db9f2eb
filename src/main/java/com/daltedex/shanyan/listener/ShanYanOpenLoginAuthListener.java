package com.daltedex.shanyan.listener;

/**
 * Whether the one-key login page opened.
 */
public interface ShanYanOpenLoginAuthListener {
    void onOpenLoginAuthSuccess();

    void onOpenLoginAuthFail(int code, String msg);
}
